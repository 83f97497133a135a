/*
 * Shows a user's profile card from values passed in the starting intent: a head image path, a sex
 * label, a name, an ID and a code image path. onCreate first binds the views and builds the image
 * options in initView, then initData fills the views. Both images are fetched through the image
 * loader's singleton, with one default drawable covering loading, empty and failed cases.
 */
package a.com.zzp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pribera.hanliao.R;

public class MyCodeActivity extends ParallaxActivityBase {

    private ImageView head;
    private ImageView sex;
    private TextView name;
    private TextView msg;
    private ImageView code;


    private String s_head;
    private String s_sex;
    private String s_name;
    private String s_msg;
    private String s_code;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycode);

        // This has to run before initData, which writes into these views and passes options;
        // otherwise both would still be null.
        initView();

        initData();

    }

    private void initView(){

        head = (ImageView)findViewById(R.id.head);
        sex = (ImageView)findViewById(R.id.iv_sex);
        name = (TextView)findViewById(R.id.tvname);
        msg = (TextView)findViewById(R.id.tvmsg);
        code = (ImageView)findViewById(R.id.img_code);

        // RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_INT lets the decoder
        // shrink large images by an integer subsampling factor.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image).cacheInMemory(true)
                .cacheOnDisc(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    }

    /**
     * Every extra is optional. A missing one skips its block and leaves that view as the layout
     * set it.
     */
    private void initData(){

        s_head = getIntent().getStringExtra("s_head");
        s_sex = getIntent().getStringExtra("s_sex");
        s_name = getIntent().getStringExtra("s_name");
        s_msg = getIntent().getStringExtra("s_msg");
        s_code = getIntent().getStringExtra("s_code");

        if(s_head!=null){
            // The extra holds a path relative to the server root, so "a.jpg" is loaded from the
            // base URL plus "a.jpg".
            imageLoader.displayImage("http://app-server.example/"+s_head,head,options);
        }
        if(s_sex!=null){
            if(s_sex.equals("女")){
                sex.setImageResource(R.drawable.ic_sex_female);
            }else if(s_sex.equals("男")){
                sex.setImageResource(R.drawable.ic_sex_male);
            }else {
                // Any value other than these two hides the icon.
                sex.setVisibility(View.GONE);
            }
        }
        if(s_name!=null){
            name.setText(s_name);
        }
        if(s_msg!=null){
            // Prefixes the ID, so "123" is shown as "ID:123".
            msg.setText("ID:"+s_msg);
        }
        if(s_code!=null){
            imageLoader.displayImage("http://app-server.example/"+s_code,code,options);
        }

    }

    @Override
    public void back(View view) {
        finish();
    }
}
