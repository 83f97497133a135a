/*
 * Collects a group red packet's count, amount, type and greeting, then posts it to the server once
 * the user enters a six-digit payment password. TextChange watches the count and amount fields and
 * enables the submit button. Submitting either opens the password-setup screen or shows the zhifu
 * overlay with the formatted amount. Six typed digits hide the overlay and start SendHongBao.
 * SendHongBao reads the same fields and the type flag, posts them, and on success hands the
 * greeting and the server's data back to the caller as the activity result.
 */
package a.com.zzp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.Constant;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pribera.hanliao.R;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 发送群红包Activity
 */
public class SendGroupHongBaoActivity extends Activity {
    private RelativeLayout btn_layout;
    private EditText et_money_count, et_money_amount, et_greetings;
    private TextView tv_money, tv_change_type, tv_type_info;
    private Button btn_group_put_money;
    private ImageView iv_random_icon;
    private ProgressDialog dialog;
    private TextView dock_center_tv;
    private ImageView dock_left_iv;
    private TextView tv_subtitle;
    //支付确认框相关控件
    private GridPasswordView et_pay_pwd;
    private TextView tv_pay_money_amount;
    private ImageView ib_pay_closed;
    private View zhifu;
    /**
     * Fixed pattern with US symbols, so amounts always use "." and two decimals whatever the
     * device locale; for example 12.5 becomes "12.50". It feeds the preview, the overlay and the
     * posted "money" value.
     */
    private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    private ArrayList<String> greetingList = new ArrayList<String>();
    /**
     * The cycling handler advances index before reading it, so the first tap shows entry 1, and
     * taps go 1, 2, 3, 4, then wrap to 0.
     */
    private int index = 0;//祝福语列表索引

    /**
     * Sent to the server unchanged as the "type" field; only the tv_change_type handler flips it.
     */
    private int type = 0;//type=0,拼手气红包,type=1,普通红包

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lm_fragment_group_chat_money);
        // Exactly five entries: the wrap test in the btn_layout handler hard-codes 4, so adding or
        // removing one means changing that test too.
        greetingList.add("恭喜发财，大吉大利！");
        greetingList.add("情绪不对，红包安慰！");
        greetingList.add("打赏你哒！");
        greetingList.add("膜拜大神Orz");
        greetingList.add("约起来吧！");
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        dock_left_iv = (ImageView) findViewById(R.id.dock_left_iv);
        dock_center_tv = (TextView) findViewById(R.id.dock_center_tv);
        dock_center_tv.setText("发红包");
    }

    private void initView() {
        //进度条
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在提交...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //拼手气红包图标
        iv_random_icon = (ImageView) findViewById(R.id.iv_random_icon);
        //左侧提醒文字&右侧修改提醒文字
        tv_type_info = (TextView) findViewById(R.id.tv_type_info);
        tv_change_type = (TextView) findViewById(R.id.tv_change_type);
        tv_change_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tap flips type between 0 and 1 and swaps the icon and both labels, so the
                // text always shows the current mode and offers the other.
                if (type == 0) {
                    iv_random_icon.setVisibility(View.INVISIBLE);
                    tv_type_info.setText("当前为普通红包，");
                    tv_change_type.setText("改为拼手气红包");
                    type = 1;
                } else {
                    iv_random_icon.setVisibility(View.VISIBLE);
                    tv_type_info.setText("当前为拼手气红包，");
                    tv_change_type.setText("改为普通红包");
                    type = 0;
                }
            }
        });
        //红包个数
        et_money_count = (EditText) findViewById(R.id.et_money_count);
        et_money_count.addTextChangedListener(new TextChange());
        //红包金额
        et_money_amount = (EditText) findViewById(R.id.et_money_amount);
        et_money_amount.addTextChangedListener(new TextChange());
        //祝福语
        et_greetings = (EditText) findViewById(R.id.et_greetings);
        btn_layout = (RelativeLayout) findViewById(R.id.btn_layout);
        btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Wraps past the last entry; with five greetings, a sixth tap goes from index 4
                // back to 0.
                index = index + 1;
                if (index > 4) {
                    index = 0;
                }
                et_greetings.setText(greetingList.get(index));
            }
        });

        //提示金额
        tv_money = (TextView) findViewById(R.id.tv_money);
        //提交按钮
        btn_group_put_money = (Button) findViewById(R.id.btn_group_put_money);
        // Off until TextChange finds both fields filled, so an empty form cannot be submitted.
        btn_group_put_money.setEnabled(false);
        btn_group_put_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //判断是否开通支付服务
                if (Constant.currUser.getHas_tradepwd().equals("0")) {
                    Intent i = new Intent(SendGroupHongBaoActivity.this, SheZhiZhiFuMiMaActivity.class);
                    startActivity(i);
                } else {
                    // Safe to parse here because the button is enabled only while TextChange could
                    // parse this same text.
                    double money = Double.parseDouble(et_money_amount.getText().toString());
                    String money_tv = df.format(money);
                    // Entry starts from empty, so a fresh six digits are needed before the
                    // listener below submits.
                    et_pay_pwd.clearPassword();//清空密码
                    tv_pay_money_amount.setText(money_tv);
                    et_pay_pwd.requestFocus();
                    zhifu.setVisibility(View.VISIBLE);
                }
            }
        });
        //支付
        zhifu = findViewById(R.id.zhifu);
        // The empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the form beneath.
        zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        ib_pay_closed = (ImageView) findViewById(R.id.ib_pay_closed);
        ib_pay_closed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closes the overlay without sending; the digits typed so far stay until the next
                // submit click clears them.
                Utils.hindKey(SendGroupHongBaoActivity.this, view);
                et_pay_pwd.clearFocus();
                zhifu.setVisibility(View.GONE);
            }
        });
        tv_pay_money_amount = (TextView) findViewById(R.id.tv_pay_money_amount);
        et_pay_pwd = (GridPasswordView) findViewById(R.id.et_pay_pwd);
        et_pay_pwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String psw) {
                // Fires as soon as the sixth character arrives; focus and overlay are dropped
                // before the task starts, ending input for this attempt.
                if (psw.length() == 6) {
                    et_pay_pwd.clearFocus();
                    zhifu.setVisibility(View.GONE);
                    new SendHongBao().execute(new String[]{psw});
                }
            }

            @Override
            public void onInputFinish(String psw) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the overlay is showing, back only closes it; a second back leaves the screen.
        if (zhifu.getVisibility() == View.VISIBLE) {
            Utils.hindKey(this, et_pay_pwd);
            et_pay_pwd.clearFocus();
            zhifu.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public void clickLeft(View view) {
        finish();
    }

    class TextChange implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            // Both fields share this watcher class, so an edit to either one re-evaluates the
            // preview and the button from both fields' current text.
            boolean amountOk = et_money_amount.getText().length() > 0;
            boolean hasCount = et_money_count.getText().length() > 0;
            if (amountOk) {
                try {
                    // Input that does not parse leaves the preview as it was and disables the
                    // button. Zero or negative amounts preview as ￥0.00.
                    double money = Double.parseDouble(et_money_amount.getText().toString());
                    String money_tv = df.format(money);
                    if (money > 0) {
                        tv_money.setText("￥" + money_tv);
                    } else {
                        tv_money.setText("￥0.00");
                    }
                } catch (Exception e) {
                    amountOk = false;
                }
            } else {
                tv_money.setText("￥0.00");
            }
            // The button needs both fields filled and an amount that parses; a zero amount still
            // enables it.
            if (amountOk & hasCount) {
                btn_group_put_money.setEnabled(true);
            } else {
                btn_group_put_money.setEnabled(false);
            }
        }
    }

    /**
     * 发送红包
     */
    private class SendHongBao extends AsyncTask<String, String, String> {
        /**
         * msg stays at its default when the request throws or the reply lacks "info". flag is
         * cleared only in onPreExecute.
         */
        String msg = "提交失败";
        boolean flag = true;
        String data = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // Checked on the UI thread before the background step; flag then makes doInBackground
            // skip the request and makes onPostExecute show the network message.
            if (!Utils.isOpenNetwork(SendGroupHongBaoActivity.this)) {
                msg = "当前网络不可用";
                flag = false;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // The empty result is never examined, because onPostExecute tests flag first.
            if (!flag) {
                return result;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            double money = Double.parseDouble(et_money_amount.getText().toString());
            // Posted with the same two-decimal format the overlay showed, so the user confirms the
            // exact amount sent.
            String money_tv = df.format(money);
            map.put("act", "fa");
            map.put("money", money_tv);
            // The count goes out as the raw typed text, not parsed or checked.
            map.put("num", et_money_count.getText().toString());
            map.put("type", String.valueOf(type));
            map.put("uid", Constant.currUser.getUser_id());
            map.put("tradepwd", params[0]);
            // An empty greeting falls back to the first list entry; onPostExecute applies the same
            // rule to the result intent.
            if (et_greetings.getText().toString().isEmpty()) {
                map.put("note", "恭喜发财，大吉大利！");
            } else {
                map.put("note", et_greetings.getText().toString());
            }

            try {
                String json = HttpTool.postHttp("https://chat.example/api/hongbao.php", map);
                LogUtil.i(json);
                JSONObject ob = new JSONObject(json);
                // err_code "1" is success and keeps data for the result. Any other code takes the
                // server's "info" as the message. A non-JSON reply or a missing key throws, lands
                // in the catch, and leaves msg as the default.
                String status = ob.getString("err_code");
                if ("1".equals(status)) {
                    data = ob.getString("data");
                    result = "y";
                } else {
                    result = "n";
                    msg = ob.getString("info");
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "n";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (!flag) {
                MyToast.show(SendGroupHongBaoActivity.this, "当前网络不可用", 0);
                return;
            }
            // Success returns the greeting under "money_greeting" and the server data under "ID"
            // with RESULT_OK, then closes. Failure only shows msg and keeps the form open for
            // another try.
            if ("y".equals(result)) {
                Intent intent = new Intent();
                if (et_greetings.getText().toString().isEmpty()) {
                    intent.putExtra("money_greeting", "恭喜发财，大吉大利！");
                } else {
                    intent.putExtra("money_greeting", et_greetings.getText().toString());
                }
                intent.putExtra("ID", data);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                MyToast.show(SendGroupHongBaoActivity.this, msg, 0);
            }
        }

    }
}
