package a.com.zzp.entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

import com.calbenor.util.LogUtil;
import com.easemob.chatuidemo.DemoApplication;

/** 用户：服务器的用户资料（键名与字段名相同），以及本地保存的登录信息 */
public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String FILE = "user.dat";

	private String user_id = "";
	private String huanxin_id = "";
	private String phone = "";
	private String nickname = "";
	private String avatar = "";
	private String sex = "";
	private String age = "";
	private String address = "";
	private String sign = "";
	private String ewmpic = "";
	private String groupid = "";
	private String has_tradepwd = "";
	private String username = "";
	private String password = "";
	/** 是否第三方登录 */
	private boolean isAssist;

	/** 当前登录用户自己的资料 */
	public static UserEntity getInstance(JSONObject ob) {
		return getUserInstance(ob);
	}

	/** 其他用户的公开资料 */
	public static UserEntity getUserInstance(JSONObject ob) {
		UserEntity u = new UserEntity();
		u.user_id = ob.optString("user_id", "");
		u.huanxin_id = ob.optString("huanxin_id", "");
		u.phone = ob.optString("phone", "");
		u.nickname = ob.optString("nickname", "");
		u.avatar = ob.optString("avatar", "");
		u.sex = ob.optString("sex", "");
		u.age = ob.optString("age", "");
		u.address = ob.optString("address", "");
		u.sign = ob.optString("sign", "");
		u.ewmpic = ob.optString("ewmpic", "");
		u.groupid = ob.optString("groupid", "");
		u.has_tradepwd = ob.optString("has_tradepwd", "0");
		return u;
	}

	/** 保存到本地 */
	public static void saveToLocal(UserEntity user) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()));
			try {
				out.writeObject(user);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogUtil.i("saveToLocal " + e);
		}
	}

	/** 读取本地保存的用户，没有时返回 null */
	public static UserEntity toRead() {
		if (!file().isFile())
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()));
			try {
				return (UserEntity) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtil.i("toRead " + e);
			return null;
		}
	}

	private static File file() {
		return new File(DemoApplication.applicationContext.getFilesDir(), FILE);
	}

	public boolean getIsAssist() {
		return isAssist;
	}

	public void setIsAssist(boolean isAssist) {
		this.isAssist = isAssist;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getHuanxin_id() {
		return huanxin_id;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getAddress() {
		return address;
	}

	public String getSign() {
		return sign;
	}

	public String getEwmpic() {
		return ewmpic;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getHas_tradepwd() {
		return has_tradepwd;
	}

	public void setHas_tradepwd(String has_tradepwd) {
		this.has_tradepwd = has_tradepwd;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
