/*
 * Shows a paged, pull-to-refresh feed of posts for the current user, fetched from a server
 * endpoint in the background, under a header that holds the user's avatar, nickname and a tappable
 * cover image. getPengYouList loads pages into the shared entities list, then a Handler message
 * either creates PullListAdapter or notifies it; pageIndex and pageTotal, shared with the refresh
 * listener, decide whether another page may be requested. Tapping a row's pinglun view records
 * currentItem and opens titlePopup, whose three actions run ZanTask, open the detail screen, or
 * show the dashang panel, where a six-digit password starts DaSangTask. A camera or gallery image
 * goes through a crop step and then either becomes the float button image or is uploaded as the
 * cover by modifyTopBG, with type choosing which. Two broadcast receivers, registered in onCreate
 * and unregistered in onDestroy, refresh the unread badge and reload the first page.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.ShiJieDongTaiItemEntity;
import a.com.zzp.popup.ActionItem;
import a.com.zzp.popup.TitlePopup;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hotwoo.alien.floatview.FloatButtonAdapter;
import cn.hotwoo.alien.floatview.FloatButtonView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.Constant;
import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.jungly.gridpasswordview.GridPasswordView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pribera.hanliao.R;
import com.calbenor.refresh.PullToRefreshBase;
import com.calbenor.refresh.PullToRefreshListView;
import com.calbenor.ui.CircleImageView;
import com.calbenor.ui.MyGridView;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈
 */
public class PengYouQuanActivity extends ParallaxActivityBase {
    /**
     * Action sheet built in ChangeHead that offers camera or gallery as the source for a new cover
     * image.
     */
    private AlertView alertView;
    /**
     * Backing list for PullListAdapter. A completed first-page load replaces its contents and
     * later pages are appended. Row listeners and currentItem index into it by position.
     */
    private ArrayList<ShiJieDongTaiItemEntity> entities = new ArrayList<ShiJieDongTaiItemEntity>();
    private PullToRefreshListView pull_list_view;
    private PullListAdapter adapter;
    /**
     * One-based page currently requested. It is raised before a load-more request and lowered
     * again in onPostExecute when that load does not return "y", so the same page is asked for on
     * the next pull.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Page count derived from the server's total in getPengYouList. It starts at 1, so pulling up
     * before the first response only ends the refresh.
     */
    private int pageTotal = 1;
    /**
     * Spinner dialog shared by every task in this class: shown for first-page loads and for each
     * zan, dashang and cover upload, then dismissed in their onPostExecute.
     */
    private ProgressDialog dialog;
    private TitlePopup titlePopup;
    private View dashang;
    private View topView;
    EditText tv_pay_money_amount;
    /**
     * Set by PingLunClickListener before titlePopup opens. ZanTask, DaSangTask and the popup's
     * comment action read it to find the entity they act on.
     */
    private int currentItem;//当前点击的item
    TextView tv_subtitle;
    ImageView ib_pay_closed;

    GridPasswordView et_pay_pwd;

    /**
     * File name under Constant.DIR_IMAGES that the camera, the crop step and the cover upload all
     * use. It must be set before startPhotoZoom runs, because the crop writes its output to this
     * file.
     */
    private String imageName;
    /**
     * Per-user file name rebuilt in onResume. For example, a user id of 42 gives "mainciv42.png".
     * The float-button flow crops into this same name, so the saved file is the one onResume loads
     * later.
     */
    private String CircleImageName;

    private FloatButtonView floatView;
    private View bg_view;
    /**
     * listeners, names and drs are parallel lists read by the float-button adapter by position:
     * index 0 picks a new float-button image, index 1 opens the chat list.
     */
    private ArrayList<View.OnClickListener> listeners;
    private ArrayList<String> names;
    private ArrayList<Integer> drs;

    /**
     * Request codes that onActivityResult switches on. Code 99 for the publish screen is handled
     * separately from these.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * Read when the crop result arrives: 0 shows the cropped file on the float button, 1 uploads
     * it as the cover.
     */
    private int type;//0：头像。1：背景。

    private ImageView top_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengyouquan);
        // Ensures the image directory exists before the camera or the crop writes into it. If it
        // already exists, mkdirs just returns false, which is ignored.
        new File(Constant.DIR_IMAGES).mkdirs();

        registerBroadcastReceiver();
        registerListBroadcastReceiver();
        initView();
        initTop();
        // initTop runs after initView because it needs pull_list_view and headoptions, which
        // initView sets up.
        initFloatView();

        // First load. pageIndex is 1 here, so the task shows the dialog and replaces the list.
        new getPengYouList().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume so the file name matches the current Constant.currUser.
        // decodeFile returns null when no such file exists, and the default add_blue drawable is
        // shown instead.
        CircleImageName = "mainciv" + Constant.currUser.getUser_id() + ".png";
        Bitmap bitmap = BitmapFactory.decodeFile(Constant.DIR_IMAGES + CircleImageName);
        if (bitmap != null) {
            ((CircleImageView) floatView.getMainCiv()).setImageBitmap(bitmap);
        } else {
            ((CircleImageView) floatView.getMainCiv()).setImageResource(R.drawable.add_blue);
        }
        // Refreshes the badge here because messages may have arrived while another screen was in
        // front.
        updateUnreadLabel();
    }

    /**
     * 注册
     */
    private BroadcastReceiver ListBroadcastReceiver;

    /**
     * Any "reflshPengYouList" broadcast resets paging to page 1 and reloads. The task then clears
     * the list, because its first flag is true.
     */
    private void registerListBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reflshPengYouList");
        ListBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //动态列表
                pageIndex = 1;
                new getPengYouList().execute();
            }
        };
        registerReceiver(ListBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered exactly once in onCreate, so both are released here.
        unregisterBroadcastReceiver(); // 解除广播接收器
    }

    private void initView() {

        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);

        pull_list_view = (PullToRefreshListView) findViewById(R.id.pull_list_view);
        pull_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull from the top reloads page 1. A pull from the bottom loads the next page
                // only while one remains. For example, pageIndex 2 with pageTotal 2 just ends the
                // refresh, because otherwise the indicator would keep spinning with no task to
                // stop it.
                if (pull_list_view.hasPullFromTop()) {
                    pageIndex = 1;
                    new getPengYouList().execute();
                } else {
                    if (pageIndex + 1 <= pageTotal) {
                        pageIndex += 1;
                        new getPengYouList().execute();
                    } else {
                        pull_list_view.onRefreshComplete();
                    }
                }
            }
        });

        // options serves post images and the cover, and headoptions serves avatars. Both cache in
        // memory and on disc, and use RGB_565, which takes two bytes per pixel instead of the four
        // of ARGB_8888, to lower memory use.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_lianjie)
                .showImageForEmptyUri(R.drawable.default_lianjie).showImageOnFail(R.drawable.default_lianjie).cacheInMemory(true)
                .cacheOnDisc(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        headoptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head).cacheInMemory(true)
                .cacheOnDisc(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // The order of the actions matters. Indices 0, 1 and 2 match the cases in
        // PingLunItemClickListener, and PingLunClickListener overwrites the "0" labels of actions
        // 0 and 1 with the row's zan and comment counts.
        titlePopup = new TitlePopup(this, Utils.dip2px(this, 200), Utils.dip2px(this, 40));
        titlePopup.addAction(new ActionItem(this, "0", R.drawable.zan_white));
        titlePopup.addAction(new ActionItem(this, "0", R.drawable.pinglun_white));
        titlePopup.addAction(new ActionItem(this, "赏", R.drawable.shang_white));
        titlePopup.setItemOnClickListener(new PingLunItemClickListener());
        titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);//设置动画效果

        // The dashang panel closes, with the soft keyboard hidden, when its background or the
        // close icon is tapped.
        dashang = findViewById(R.id.dashang);
        dashang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hindKey(PengYouQuanActivity.this, v);
                dashang.setVisibility(View.GONE);
            }
        });
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        ib_pay_closed = (ImageView) findViewById(R.id.ib_pay_closed);
        ib_pay_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hindKey(PengYouQuanActivity.this, v);
                dashang.setVisibility(View.GONE);
            }
        });
        tv_pay_money_amount = (EditText) findViewById(R.id.tv_pay_money_amount);
        tv_pay_money_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //支付密码
        et_pay_pwd = (GridPasswordView) findViewById(R.id.et_pay_pwd);
        // Once six characters are entered, the panel is hidden and DaSangTask starts with the
        // password. The amount is read from tv_pay_money_amount later, on the background thread.
        et_pay_pwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                if (psw.length() == 6) {
                    dashang.setVisibility(View.GONE);
                    new DaSangTask().execute(psw);
                }
            }

            @Override
            public void onInputFinish(String psw) {

            }
        });
    }

    private void initTop() {
        topView = View.inflate(this, R.layout.activity_pengyouquan_top, null);

        FrameLayout top_fl = (FrameLayout) topView.findViewById(R.id.top_fl);
        // The header is as wide as the screen and three fifths as tall. For example, a width of
        // 1080 gives a height of 1080 * 3 / 5 = 648 in integer math.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) Utils.getScreenWidth(this), (int) Utils.getScreenWidth(this) * 3 / 5);
        top_fl.setLayoutParams(lp);
        //顶部背景
        top_bg = (ImageView) topView.findViewById(R.id.bg);
        // Tapping the cover opens the ChangeHead action sheet.
        top_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeHead(v);
            }
        });
        ImageView head = (ImageView) topView.findViewById(R.id.head);
        TextView name = (TextView) topView.findViewById(R.id.name);

        //头像
        imageLoader.displayImage("http://server.example/" + Constant.currUser.getAvatar(), head, headoptions);
        //名称
        name.setText(Constant.currUser.getNickname());

        // The header is added here, before the Handler first calls setAdapter. Older Android
        // versions require header views to be added before an adapter is set.
        pull_list_view.getRefreshableView().addHeaderView(topView);
    }

    /**
     * Both choices set type to 1 and a fresh timestamp file name. The camera writes straight into
     * that file and is cropped afterwards, while a gallery pick is cropped into it.
     */
    public void ChangeHead(View v) {
        Utils.hindKey(this, v);
        alertView = new AlertView("修改封面", null, "取消", null,
                new String[]{"拍照", "从相册中选择"},
                PengYouQuanActivity.this,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                type = 1;
                if (position == 0) {
                    imageName = getNowTime() + ".png";
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                            Constant.DIR_IMAGES, imageName)));
                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                } else if (position == 1) {
                    imageName = getNowTime() + ".png";
                    Intent intent = new Intent(
                            Intent.ACTION_PICK, null);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                }
            }
        });
        alertView.setCancelable(true);
        alertView.show();
    }

    private String getNowTime() {
        Date data = new Date(System.currentTimeMillis());
        // The pattern has no year, and SS prints all milliseconds. For example, 14:07:09.123 on
        // March 5 gives "0305140709123", so names differ only when taken in different
        // milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmssSS");
        return sdf.format(data);
    }

    private void initFloatView() {
        bg_view = findViewById(R.id.bg_view);

        floatView = (FloatButtonView) findViewById(R.id.FloatButtonView);

        listeners = new ArrayList<View.OnClickListener>();
        names = new ArrayList<String>();
        names.add("添加背景");
        names.add("进入聊天");

        drs = new ArrayList<Integer>();
        drs.add(R.drawable.b);
        drs.add(R.drawable.a);

        // Float item 0 uses the gallery only. It points imageName at the per-user file so the crop
        // overwrites the image that onResume reloads.
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                imageName = CircleImageName;
                floatView.dismiss();
                bg_view.setVisibility(View.GONE);

                Intent intent = new Intent(
                        Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        });
        // Float item 1 closes the menu and its dimmed background before opening the chat list.
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatView.dismiss();
                bg_view.setVisibility(View.GONE);
                startActivity(new Intent(PengYouQuanActivity.this, ChatListActivity.class));
                overridePendingTransition(R.anim.translate_out_back, R.anim.translate_in_back);
            }
        });

        floatView.setAdapter(new FloatButtonAdapter(this) {
            @Override
            public int getCount() {
                // The fixed count of 2 matches the two entries that initFloatView puts into names,
                // drs and listeners.
                return 2;
            }
            @Override
            public String getItemHint(int position) {
                return names.get(position);
            }
            @Override
            public int getItemResource(int position) {
                return drs.get(position);
            }
            @Override
            public int getMainResource() {
                return R.drawable.add_blue;
            }

            @Override
            public View.OnClickListener getItemListener(int position) {
                // Positions beyond the listener list get no click handler.
                if (position <= listeners.size() - 1) return listeners.get(position);
                return null;
            }
        }, bg_view);
    }

    //发表动态
    public void FaBiao(View v) {
        // The publish screen is opened with request code 99. A result code of 100 from it makes
        // onActivityResult reload page 1 and scroll to the top.
        startActivityForResult(new Intent(PengYouQuanActivity.this, FaBuDongTaiActivity.class)
                .putExtra("wtype", "1"), 99);
        overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
    }

    @Override
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.translate_out_back, R.anim.translate_in_back);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.translate_out_back, R.anim.translate_in_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult");
        // This check stands apart from the RESULT_OK switch below. Result 100 is not RESULT_OK, so
        // the reload happens without entering the switch.
        if (requestCode == 99 && resultCode == 100) {
            pageIndex = 1;
            pull_list_view.getRefreshableView().setSelection(0);
            new getPengYouList().execute();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:

                    // The camera has already written into imageName, and the crop then reads it
                    // and writes a 480 by 480 image back to the same file.
                    startPhotoZoom(
                            Uri.fromFile(new File(Constant.DIR_IMAGES, imageName)),
                            480);

                    break;
                case PHOTO_REQUEST_GALLERY:
                    // A gallery pick returns its content URI in data, and the crop then writes the
                    // chosen image to imageName.
                    if (data != null)
                        startPhotoZoom(data.getData(), 480);
                    break;
                case PHOTO_REQUEST_CUT:
                    // The crop step has finished. type, which was set when the flow began, decides
                    // where the cropped file goes.
                    if (type == 0) {

                        Bitmap bitmap = BitmapFactory.decodeFile(Constant.DIR_IMAGES
                                + imageName);
                        ((CircleImageView) floatView.getMainCiv()).setImageBitmap(bitmap);
                    } else if (type == 1) {
                        //判断改图片是否存在
                        File file = new File(Constant.DIR_IMAGES
                                + imageName);
                        // The upload runs only when the crop actually produced the file.
                        if (file.exists()) {
                            //开始修改上传
                            new modifyTopBG().execute();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startPhotoZoom(Uri uri, int size) {
        // The crop intent asks for a 1:1 area scaled to size by size. With return-data false, the
        // result goes to the EXTRA_OUTPUT file (imageName) rather than back inside the intent, and
        // onActivityResult reads it from disk.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                Constant.DIR_IMAGES, imageName)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Copies the stream into memory in 1024-byte chunks and closes it. A null stream yields an
     * empty array, and after an IOException the bytes read so far are returned.
     */
    public byte[] readInputStream(InputStream inputStream) {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (inputStream != null) {
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            }

            bos.close();
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * Closes the float menu and hides its dimmed background, as the float item listeners also do.
     */
    public void IsShow(View view) {
        floatView.dismiss();
        bg_view.setVisibility(View.GONE);

    }

    private BroadcastReceiver broadcastReceiver;

    /**
     * 注册
     */
    private void registerBroadcastReceiver() {
        // Any "reflshUi" broadcast recomputes the unread badge.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reflshUi");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //红点
                updateUnreadLabel();
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 解除广播接收器
     */
    private void unregisterBroadcastReceiver() {
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(ListBroadcastReceiver);
    }

    //红点
    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal();
        // A positive count is shown as text. Otherwise the badge is made INVISIBLE, so it keeps
        // its layout space.
        if (count > 0) {
            floatView.setUnread(String.valueOf(count));
            floatView.setUnreadVisibility(View.VISIBLE);
        } else {
            floatView.setUnreadVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts unread messages across all conversations and subtracts those in chat rooms. For
     * example, 12 unread in total with 5 of them in chat rooms gives 7.
     */
    public int getUnreadMsgCountTotal() {
        //获取消息总数，不包括聊天室
        int unreadMsgCountTotal = 0;
        int chatroomUnreadMsgCount = 0;
        unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();

        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values())
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();

        unreadMsgCountTotal = unreadMsgCountTotal - chatroomUnreadMsgCount;

        return unreadMsgCountTotal;
    }


    //获取朋友圈动态
    private class getPengYouList extends AsyncTask<String, String, String> {
        /**
         * Each run collects its parsed page here. onPostExecute merges it into entities on the UI
         * thread, so the background thread never touches the adapter's list.
         */
        private ArrayList<ShiJieDongTaiItemEntity> page = new ArrayList<ShiJieDongTaiItemEntity>();
        /**
         * Evaluated when the task is constructed, so it records whether this run began as a page-1
         * load.
         */
        private boolean first = pageIndex == 1;
        private String msg = "获取失败";
        private String NET_WORK = "network";
        /**
         * Set on the UI thread in onPreExecute when there is no network. doInBackground then skips
         * the request and returns NET_WORK.
         */
        private boolean flag;
        private String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!Utils.isOpenNetwork(PengYouQuanActivity.this)) {
                flag = true;
            }
            // Only page-1 loads show the dialog. Load-more relies on the list's own footer
            // indicator.
            if (pageIndex == 1) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String status = "n";
            if (flag) {
                status = NET_WORK;
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("huanxin_id", Constant.currUser.getHuanxin_id());
                // Sends the current user's id, the one-based page and the page size as form
                // fields.
                map.put("page", pageIndex + "");
                map.put("tpagesize", pageSize + "");
                try {
                    String json = HttpTool.postHttp("http://server.example/api/w_pengyou.php", map);
                    LogUtil.i(json);
                    JSONObject ob = new JSONObject(json);
                    String code = ob.getString("err_code");
                    if ("1".equals(code)) {
                        // Integer ceiling of the server total divided by pageSize. A total of 25
                        // gives 24 / 10 + 1 = 3 pages and 20 gives 2, while 0 gives -1 / 10 + 1 =
                        // 1, because Java division truncates toward zero.
                        pageTotal = (ob.getInt("pageTotal") - 1) / pageSize + 1;
                        JSONArray jsonArray = ob.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ShiJieDongTaiItemEntity entity = ShiJieDongTaiItemEntity.getInstance(jsonArray.getJSONObject(i));
                            // uid is read from the raw JSON and set separately on each entity.
                            // HeadClickListener later passes it to the profile screen.
                            entity.setUid(jsonArray.getJSONObject(i).getString("uid"));
                            page.add(entity);
                        }
                        //背景
                        url = ob.getString("quanpic");
                        // The cover URL has been stored in url for onPostExecute. Without a "1"
                        // code, the response's data field holds a message instead of posts.
                        return "y";
                    } else {
                        //背景
                        url = ob.getString("quanpic");
                        msg = ob.getString("data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns "n" for a failure code or any exception, and NET_WORK when offline, so
            // onPostExecute can tell the cases apart.
            return status;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // A first-page run replaces the list and later runs append. After a failure, page is
            // empty and nothing is added.
            if (first) {
                entities.clear();
            }
            entities.addAll(page);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (pull_list_view.isRefreshing()) {
                pull_list_view.onRefreshComplete();
            }
            // dispatchMessage runs handleMessage at once on this UI thread instead of queueing it,
            // so the adapter is created or refreshed before the lines below run.
            handler.dispatchMessage(handler.obtainMessage(0));

            // The cover is refreshed whenever the response carried quanpic, including responses
            // with a failure code.
            if (url != null && !url.isEmpty()) {
                imageLoader.displayImage("http://server.example/" + url, top_bg, options);
            }

            if (NET_WORK.equals(result)) {
                MyToast.show(PengYouQuanActivity.this, "当前网络不可用", 0);
            } else if ("y".equals(result)) {


            } else if ("n".equals(result)) {
            }
            // Rolls back a failed load-more. For example, if page 3 fails, pageIndex returns to 2
            // and the next pull asks for page 3 again.
            if (!"y".equals(result) && pageIndex > 1) {
                pageIndex -= 1;
            }
            // Marks the list as ended once no further page exists. For example, pageIndex 3 with
            // pageTotal 3 sets the end flag.
            if (pageIndex + 1 > pageTotal) {
                pull_list_view.setIsEnd(true);
            }
        }
    }

    /**
     * Message 0 creates the adapter on first use, after the header is already in place, and
     * afterwards only notifies it of data changes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (adapter == null) {
                        adapter = new PullListAdapter();
                        pull_list_view.getRefreshableView().setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class PullListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Rows map one-to-one onto entities. The header row is kept by the list view and is
            // not counted here.
            return entities.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates and caches the row's views only when no recycled view is supplied.
            if (convertView == null) {
                convertView = View.inflate(PengYouQuanActivity.this, R.layout.activity_pengyouquan_item, null);
                ViewHolder holder = new ViewHolder();
                holder.myGridView = (MyGridView) convertView.findViewById(R.id.myGridView);

                holder.pinglun = (TextView) convertView.findViewById(R.id.pinglun);
                holder.head = (ImageView) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.content = (TextView) convertView.findViewById(R.id.content);

                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Listeners are rebuilt on every bind with the current position, because a recycled
            // view may previously have shown another row.
            holder.pinglun.setOnClickListener(new PingLunClickListener(position));

            //头像
            imageLoader.displayImage("http://server.example/" + entities.get(position).getAvatar(), holder.head, headoptions);
            //昵称
            holder.name.setText(entities.get(position).getCname());
            //时间
            holder.time.setText(Utils.times(entities.get(position).getCreatetime()));
            //内容
            holder.content.setText(entities.get(position).getTitle());
            // Hides the text view when a post has no title, so it takes no space.
            if (holder.content.getText().toString().isEmpty()) {
                holder.content.setVisibility(View.GONE);
            } else {
                holder.content.setVisibility(View.VISIBLE);
            }
            JSONArray jsonArray = null;
            try {
                // picarr is expected to be a JSON array of objects with a "url" field. A parse
                // failure leaves jsonArray null, and the grid is then hidden.
                jsonArray = new JSONArray(entities.get(position).getPicarr());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonArray == null || jsonArray.length() == 0) {
                holder.myGridView.setVisibility(View.GONE);
            } else {
                holder.myGridView.setVisibility(View.VISIBLE);
                // Four images use a two-column grid, and any other count uses three columns. A
                // cell is (screen width - dip2px(130)) / 3. With 1080 and 390, that gives 230, so
                // the square grid is 2 * 230 + dip2px(25) wide for four images and 3 * 230 +
                // dip2px(30) otherwise.
                if (jsonArray.length() == 4) {
                    holder.myGridView.setNumColumns(2);
                    float width = (Utils.getScreenWidth(PengYouQuanActivity.this) - Utils.dip2px(PengYouQuanActivity.this, 130)) / 3.0F;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((((int) width) * 2 + Utils.dip2px(PengYouQuanActivity.this, 25)), (((int) width) * 2 + Utils.dip2px(PengYouQuanActivity.this, 25)));

                    params.leftMargin = Utils.dip2px(PengYouQuanActivity.this, 60);
                    holder.myGridView.setLayoutParams(params);
                } else {
                    holder.myGridView.setNumColumns(3);
                    float width = (Utils.getScreenWidth(PengYouQuanActivity.this) - Utils.dip2px(PengYouQuanActivity.this, 130)) / 3.0F;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((((int) width) * 3 + Utils.dip2px(PengYouQuanActivity.this, 30)), (((int) width) * 3 + Utils.dip2px(PengYouQuanActivity.this, 30)));
                    params.leftMargin = Utils.dip2px(PengYouQuanActivity.this, 60);
                    holder.myGridView.setLayoutParams(params);
                }

                // A new adapter per bind carries this row's position, so tapping an image opens
                // this post's detail.
                holder.myGridView.setAdapter(new myGridViewAdapter(jsonArray, position));
            }

            convertView.setOnClickListener(new ItemClickListener(position));
            holder.head.setOnClickListener(new HeadClickListener(position));

            return convertView;
        }
    }


    /**
     * Caches a row's views in the row's tag so that getView avoids repeated findViewById calls.
     */
    private class ViewHolder {
        MyGridView myGridView;
        TextView pinglun;
        ImageView head;
        TextView name, time, content;
    }

    /**
     * Binds one post's image array. pos is the parent row, so every image tap opens that post.
     */
    private class myGridViewAdapter extends BaseAdapter {
        private JSONArray jsonArray;
        private int pos;

        public myGridViewAdapter(JSONArray jsonArray, int pos) {
            this.jsonArray = jsonArray;
            this.pos = pos;
        }

        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int p) {
            return p;
        }

        @Override
        public View getView(int p, View converView, ViewGroup parent) {
            if (converView == null) {
                converView = View.inflate(PengYouQuanActivity.this, R.layout.gallery_item, null);
            }
            ImageView img = (ImageView) converView.findViewById(R.id.gallery_item_iv);
            // Uses the same cell-width formula as the row's grid sizing, so the images fill the 2-
            // or 3-column grid laid out in PullListAdapter.
            float width = (Utils.getScreenWidth(PengYouQuanActivity.this) - Utils.dip2px(PengYouQuanActivity.this, 130)) / 3.0F;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(((int) width), ((int) width));

            img.setLayoutParams(params);
            try {
                // Each array element's url field is joined to the server base. A missing field
                // logs the JSONException and leaves the cell unloaded.
                imageLoader.displayImage("http://server.example/" + jsonArray.getJSONObject(p).getString("url"), img, options);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            img.setOnClickListener(new ItemClickListener(pos));

            return converView;
        }
    }

    //打赏
    private class DaSangTask extends AsyncTask<String, String, String> {
        /**
         * Shown when the server reports a failure. It stays at its default if the request throws
         * before any info is read.
         */
        private String msg = "加载失败";
        private String NET_WORK = "network";
        private boolean flag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!Utils.isOpenNetwork(PengYouQuanActivity.this)) {
                flag = true;
            }
            dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            String status = "n";
            if (flag) {
                status = NET_WORK;
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", Constant.currUser.getUser_id());
                // Sends the current user, the id of the post at currentItem, the amount exactly as
                // typed, and the six-digit password passed to execute.
                map.put("id", entities.get(currentItem).getId());
                map.put("money", tv_pay_money_amount.getText().toString());
                map.put("tradepwd", params[0]);
                try {
                    String json = HttpTool.postHttp("https://server.example/api/w_dashang.php", map);
                    LogUtil.i(json);
                    JSONObject ob = new JSONObject(json);
                    String code = ob.getString("err_code");
                    if ("1".equals(code)) {
                        return "y";
                    } else {
                        msg = ob.getString("info");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Each of the three possible results gets its own toast, and the server's info text is
            // used for failures.
            if (NET_WORK.equals(result)) {
                MyToast.show(PengYouQuanActivity.this, "当前网络不可用", 0);
            } else if ("y".equals(result)) {
                MyToast.show(PengYouQuanActivity.this, "打赏成功", 0);
            } else if ("n".equals(result)) {
                MyToast.show(PengYouQuanActivity.this, msg, 0);
            }
        }
    }

    private class ZanTask extends AsyncTask<String, String, String> {
        /**
         * Posts act "1" with the current user and the id of the post at currentItem.
         */
        private String msg = "加载失败";
        private String NET_WORK = "network";
        private boolean flag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!Utils.isOpenNetwork(PengYouQuanActivity.this)) {
                flag = true;
            }
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String status = "n";
            if (flag) {
                status = NET_WORK;
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", Constant.currUser.getUser_id());
                map.put("act", "1");
                map.put("id", entities.get(currentItem).getId());
                try {
                    String json = HttpTool.postHttp("http://server.example/api/w_zan.php", map);
                    LogUtil.i(json);
                    JSONObject ob = new JSONObject(json);
                    String code = ob.getString("err_code");
                    if ("1".equals(code)) {
                        return "y";
                    } else {
                        msg = ob.getString("info");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (NET_WORK.equals(result)) {
                MyToast.show(PengYouQuanActivity.this, "当前网络不可用", 0);
            } else if ("y".equals(result)) {

                // On success, the stored count string is incremented locally, so "7" becomes "8",
                // and a queued message refreshes the list. The popup label picks up the new count
                // the next time PingLunClickListener opens it.
                entities.get(currentItem).setZan((Integer.parseInt(entities.get(currentItem).getZan()) + 1) + "");
                handler.sendEmptyMessage(0);
            } else if ("n".equals(result)) {
                MyToast.show(PengYouQuanActivity.this, "点赞失败", 0);
            }
        }
    }


    //修改顶部背景
    private class modifyTopBG extends AsyncTask<String, Integer, String> {

        /**
         * Default text for a failed upload. onPreExecute replaces it with a no-network message
         * when offline, and a server info field replaces it on a failure code.
         */
        String msg = "上传失败";
        boolean flag = true;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            if (!Utils.isOpenNetwork(PengYouQuanActivity.this)) {
                msg = "当前网络不可用";
                flag = false;
            }
        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uid", Constant.currUser.getUser_id());
            try {
                // Uploads the cropped file as the multipart field "upfile" along with uid. This
                // endpoint reports success in "code", not "err_code".
                String json = HttpTool.postHttp("http://server.example/api/w_quanpic.php", map, new File(Constant.DIR_IMAGES + imageName), "upfile");
                LogUtil.i(json);
                JSONObject ob = new JSONObject(json);
                String status = ob.getString("code");
                if ("1".equals(status)) {
                    url = ob.getString("data");
                    return "y";
                } else {
                    msg = ob.getString("info");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return "n";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed on every outcome before the result toast is shown.
            dialog.dismiss();
            if ("y".equals(result)) {
                MyToast.show(PengYouQuanActivity.this, "上传成功", 0);
                // The server returns the new cover's path in data, and it is loaded at once into
                // the header.
                imageLoader.displayImage("http://server.example/" + url, top_bg, options);

            } else {
                MyToast.show(PengYouQuanActivity.this, msg, 0);
            }
        }
    }


    /**
     * 动态点击事件，跳转动态详情
     */
    private class ItemClickListener implements View.OnClickListener {
        /**
         * Row position captured at bind time. It opens the detail screen for that entry of
         * entities.
         */
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            startActivity(new Intent(PengYouQuanActivity.this, DongTaiDetailActivity.class)
                    .putExtra("wtype", "1")
                    .putExtra("entity", entities.get(position)));
            overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
        }
    }

    /**
     * 头像点击事件
     */
    private class HeadClickListener implements View.OnClickListener {
        /**
         * Row position whose uid is passed as toChatUsername to the profile screen.
         */
        private int position;

        public HeadClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            ///点击头像跳转个人详情页面
            startActivity(new Intent(PengYouQuanActivity.this, GeRenZhiLiaoActivity.class)
                    .putExtra("toChatUsername", entities.get(position).getUid()));
            overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
        }
    }

    /**
     * 评论点击事件
     */
    private class PingLunClickListener implements View.OnClickListener {
        private int position;

        public PingLunClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Records the row before showing the popup, and refreshes actions 0 and 1 from this
            // entity, because one titlePopup instance is shared by all rows.
            currentItem = position;
            LogUtil.i("position" + position + "-->" + entities.get(position).getZan() + ";" + entities.get(position).getC_count());
            titlePopup.getAction(0).setItemTv(entities.get(position).getZan());
            titlePopup.getAction(1).setItemTv(entities.get(position).getC_count());
            titlePopup.show(v);
        }
    }

    /**
     * Popup positions match the order in which initView added the actions: 0 runs ZanTask, 1 opens
     * the detail screen for currentItem, and 2 handles dashang.
     */
    private class PingLunItemClickListener implements TitlePopup.OnItemOnClickListener {

        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                case 0:
                    //赞
                    new ZanTask().execute();
                    titlePopup.dismiss();
                    break;
                case 1:
                    //评论
                    titlePopup.dismiss();
                    startActivity(new Intent(PengYouQuanActivity.this, DongTaiDetailActivity.class)
                            .putExtra("wtype", "1")
                            .putExtra("entity", entities.get(currentItem)));
                    overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                    break;
                case 2:
                    //打赏
                    if (Constant.currUser.getHas_tradepwd().equals("0")) {
                        startActivity(new Intent(PengYouQuanActivity.this, SheZhiZhiFuMiMaActivity.class));
                    } else {
                        tv_subtitle.setText("打赏");
                        et_pay_pwd.clearPassword();
                        tv_pay_money_amount.setText("1.00");
                        tv_pay_money_amount.setSelection(tv_pay_money_amount.getText().length());

                        dashang.setVisibility(View.VISIBLE);
                        titlePopup.dismiss();
                    }
                    break;
            }
        }
    }

    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Built in initView before initTop and any adapter use them. imageLoader is the library's
     * shared singleton.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions headoptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();
}
