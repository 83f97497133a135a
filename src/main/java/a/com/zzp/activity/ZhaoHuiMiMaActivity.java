package a.com.zzp.activity;

import com.pribera.hanliao.R;

/** 找回密码：手机号收到验证码后设置新密码 */
public class ZhaoHuiMiMaActivity extends RegisterActivity {
	public ZhaoHuiMiMaActivity() {
		layout = R.layout.activity_zhaohuimima;
		title = "找回密码";
		act = "findpwd";
		codeType = "find";
	}
}
