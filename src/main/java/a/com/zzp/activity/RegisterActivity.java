package a.com.zzp.activity;

import java.util.HashMap;

import org.json.JSONObject;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.pribera.hanliao.R;

/** 注册：手机号收到验证码后，以昵称和密码注册 */
public class RegisterActivity extends Activity {
	private static final String URL = "http://app.example/api/app.php";

	/** 布局、标题、提交的 act 和验证码用途（找回密码界面改用自己的） */
	protected int layout = R.layout.activity_register;
	protected String title = "注册", act = "register", codeType = "reg";

	private EditText et_usernick, et_usertel, et_code, et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		((TextView) findViewById(R.id.dock_center_tv)).setText(title);
		et_usernick = (EditText) findViewById(R.id.et_usernick);
		et_usertel = (EditText) findViewById(R.id.et_usertel);
		et_code = (EditText) findViewById(R.id.et_activity_registe_code);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.code_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!empty(et_usertel, "请输入手机号")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("act", "sendcode");
					map.put("phone", et_usertel.getText().toString());
					map.put("type", codeType);
					new Post(map).execute();
				}
			}
		});
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (empty(et_usernick, "请输入昵称") || empty(et_usertel, "请输入手机号") || empty(et_code, "请输入验证码")
						|| empty(et_password, "请输入密码"))
					return;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("act", act);
				map.put("phone", et_usertel.getText().toString());
				map.put("code", et_code.getText().toString());
				map.put("password", et_password.getText().toString());
				if (et_usernick != null)
					map.put("nickname", et_usernick.getText().toString());
				new Post(map).execute();
			}
		});
	}

	/** 输入框为空时显示错误（界面上没有这个输入框时不检查） */
	private static boolean empty(EditText et, String error) {
		if (et == null || et.getText().length() > 0)
			return false;
		et.setError(error);
		return true;
	}

	public void clickLeft(View view) {
		finish();
	}

	private class Post extends AsyncTask<Void, Void, String> {
		private final HashMap<String, String> map;
		private boolean ok;

		Post(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String json = HttpTool.postHttp(URL, map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				ok = "1".equals(ob.getString("code"));
				return ob.getString("info");
			} catch (Exception e) {
				e.printStackTrace();
				return "网络连接失败";
			}
		}

		@Override
		protected void onPostExecute(String msg) {
			MyToast.show(RegisterActivity.this, msg, Toast.LENGTH_SHORT);
			if (ok && act.equals(map.get("act")))
				finish();
		}
	}
}
