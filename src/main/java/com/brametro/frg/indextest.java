/*
 * Hosts the main screen and switches between tab pages. onCreate reads the user id, name and theme
 * from the "spuserinfo" preferences of the com.brametro.hbpkiller package. It sends a user with no
 * saved name to the login screen, applies the theme, starts pushservice and shows indexfrg in the
 * R.id.frg container. Six bottom radio buttons and the slide-menu uid text share one onClick,
 * which whitens every tab label, grays the chosen one and swaps the container's fragment, creating
 * each fragment on first use and reusing it later; the community tab starts an activity instead.
 * The Back key must be pressed twice within 2 s to finish, which is tracked by isExit and a Timer
 * that onDestroy cancels.
 */
package com.brametro.frg;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.hbpkiller.R;
import com.brametro.hbpkiller.hbplogin;
import com.brametro.hbpkiller.newviewfriends;
import com.brametro.hbpkiller.pushservice;
import com.brametro.hbpkiller.setapp;
import com.brametro.hbpkiller.totalreminds;
import com.brametro.hbpkiller.viewdiary;
import com.brametro.utils.drughelper;
import com.brametro.utils.finishactivity;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;

public class indextest extends Activity implements View.OnClickListener {

    private TextView shop, drugstore;
    private TextView tvsetapp, tvviewfriends, tvviewdiary, tvslideuid, tvslidemyinfo, tvalarm;
    private RadioButton btninfo1, btnnews, btntool, btntask, btnsociety, btnindex;
    private ImageView im;
    /**
     * Style resource id later passed to setTheme; it stays 0 if the package lookup in onCreate
     * throws.
     */
    int usertheme;
    private String username, userid;
    private SharedPreferences spuserinfo;

    /**
     * One field per tab page; onClick creates each page only when its field is still null, so
     * switching back to a tab reuses the same fragment instance.
     */
    private indexfrg index;
    private toolfrg toolfrg;
    private newsfrg news;
    private infopage info;
    private taskpage task;

    /**
     * Set by a first Back press and cleared 2 s later; each home has its own.
     */
    private Boolean isExit = false;
    /**
     * A single Timer, and so a single background thread, serves every Back-press reset until
     * onDestroy cancels it.
     */
    private Timer tExit = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishactivity.getInstance().addActivity(this);

        try {
            // Reads "spuserinfo" through the package context of com.brametro.hbpkiller. If that package
            // is not found, userid and username stay null and usertheme stays 0.
            spuserinfo = createPackageContext("com.brametro.hbpkiller",
                    Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("spuserinfo", Context.MODE_APPEND);
            // The same placeholder string is the default for both values, so a username equal to
            // it means no name was saved, and that triggers the login screen below.
            userid = spuserinfo.getString("userid", "尚未登陆");
            username = spuserinfo.getString("username", "尚未登陆");
            usertheme = spuserinfo.getInt("usertheme", R.style.indextheme1);
            if ("尚未登陆".equals(username)) {
                Intent i = new Intent(this, hbplogin.class);
                // The login screen is started without finishing this activity, so the rest of
                // onCreate still runs and this screen stays beneath login.
                startActivity(i);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The theme and the no-title feature are applied before setContentView: views inflated
        // earlier would not pick up the theme, and requestWindowFeature throws once content has
        // been set.
        this.setTheme(usertheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_frgtest);
        // The service is started on every onCreate; a service that is already running gets another
        // start request rather than a second instance.
        startService(new Intent(this, pushservice.class));


        tvslideuid = (TextView) findViewById(R.id.sliduid);
        // If the package lookup failed, both values are null and string concatenation shows "null"
        // on each line.
        tvslideuid.setText(userid + "\n" + username);
        // This looks up the same view as tvslideuid, so tapping the uid text reaches onClick
        // through the sliduid case.
        tvslidemyinfo = (TextView) findViewById(R.id.sliduid);

        btnindex = (RadioButton) findViewById(R.id.indexpage);
        btnnews = (RadioButton) findViewById(R.id.newspage);
        btninfo1 = (RadioButton) findViewById(R.id.infopage);
        btntask = (RadioButton) findViewById(R.id.taskpage);
        btntool = (RadioButton) findViewById(R.id.toolpage);
        btnsociety = (RadioButton) findViewById(R.id.bbspage);


        btnindex.setOnClickListener(this);
        btnnews.setOnClickListener(this);
        btninfo1.setOnClickListener(this);
        btntask.setOnClickListener(this);
        tvslidemyinfo.setOnClickListener(this);
        btnsociety.setOnClickListener(this);
        btntool.setOnClickListener(this);


        // The avatar comes from this app's own "spuserinfo" preferences, read through this
        // context, and not through the package context used above.
        getBitmapFromSharedPreferences();


        shop = (TextView) findViewById(R.id.shop);
        shop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(indextest.this, totalreminds.class);
                startActivity(intent);
            }
        });


        drugstore = (TextView) findViewById(R.id.drugstore);
        drugstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(indextest.this, drughelper.class);
                startActivity(intent);
            }
        });


        tvsetapp = (TextView) findViewById(R.id.tvsetapp);
        tvsetapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(indextest.this, setapp.class);
                startActivity(intent);
            }
        });

        tvviewfriends = (TextView) findViewById(R.id.tvviewfriends);
        tvviewfriends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(indextest.this, newviewfriends.class);
                startActivity(i);
            }
        });
        tvviewdiary = (TextView) findViewById(R.id.tvviewdiary);
        tvviewdiary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(indextest.this, viewdiary.class);
                startActivity(i);
            }
        });
        // The default page is installed last, after every view and listener has been set up.
        setdefaultfrg();
    }

    /**
     * Always builds a new indexfrg and overwrites the index field, so the instance onClick later
     * reuses is the one created here.
     */
    public void setdefaultfrg() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        index = new indexfrg();
        ft.replace(R.id.frg, index);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Resetting all six labels to white before the switch leaves only the clicked tab gray.
        btntool.setTextColor(Color.WHITE);
        btnindex.setTextColor(Color.WHITE);
        btnnews.setTextColor(Color.WHITE);
        btninfo1.setTextColor(Color.WHITE);
        btntask.setTextColor(Color.WHITE);
        btnsociety.setTextColor(Color.WHITE);
        switch (v.getId()) {
            case R.id.newspage:
                btnnews.setTextColor(Color.GRAY);
                if (news == null) {
                    news = new newsfrg();
                }
                ft.replace(R.id.frg, news);
                break;
            case R.id.bbspage://社区入口
                btnsociety.setTextColor(Color.GRAY);
                // The community entry opens a separate activity and adds nothing to the
                // transaction, so the container keeps the fragment it already showed.
                Intent i = new Intent(this, societyfrg.class);
                startActivity(i);
                break;
            case R.id.taskpage://检测
                btntask.setTextColor(Color.GRAY);
                if (task == null)
                    task = new taskpage();
                ft.replace(R.id.frg, task);
                break;
            case R.id.toolpage://工具
                btntool.setTextColor(Color.GRAY);
                if (toolfrg == null)
                    toolfrg = new toolfrg();
                ft.replace(R.id.frg, toolfrg);
                break;
            case R.id.indexpage:
                btnindex.setTextColor(Color.GRAY);
                if (index == null)
                    index = new indexfrg();
                ft.replace(R.id.frg, index);

                break;
            case R.id.infopage:
                btninfo1.setTextColor(Color.GRAY);
                if (info == null)
                    info = new infopage();
                ft.replace(R.id.frg, info);
                break;
            case R.id.sliduid:
                // The slide-menu uid text behaves exactly like the info tab: it grays the same
                // label and shows the same infopage instance.
                btninfo1.setTextColor(Color.GRAY);
                if (info == null)
                    info = new infopage();
                ft.replace(R.id.frg, info);
                break;
        }

        // commit schedules the replacement; the fragment swap happens after this handler returns,
        // not inside it.
        ft.commit();
    }
    private void getBitmapFromSharedPreferences() {
        im = (ImageView) findViewById(R.id.one);
        SharedPreferences mSharedPreferences = getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
        // 通过键image，输出对应的值，如果找不到则输出 ""
        String imageString = mSharedPreferences.getString("image", "");
        // 如果 imageString不为 "" 则表明有该图片保存过
        if (!"".equals(imageString)) {

            // 对Base64字符串进行解码
            byte[] byteArray = Base64.decode(imageString, Base64.DEFAULT);
            // 使用接收到的byte数组创建一个ByteArrayInputStream
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            // decodeStream returns null for bytes that are not a decodable image, and
            // setImageBitmap(null) then leaves the view empty.
            Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
            im.setImageBitmap(bitmap);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the Timer thread and drops any pending reset task, so none runs after
        // the activity is gone.
        tExit.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Two-press exit: the first Back press sets isExit and shows a toast, and a press within
        // 2 s finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, "再按一次退出", 2222).show();
                // A TimerTask can be scheduled only once, so each first press gets a new one. It
                // runs after 2000 ms on the Timer's own thread and clears isExit from there.
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {

                finish();

            }

        }

        // Every key, Back included, is reported as unhandled, and super.onKeyDown is not called
        // for any key.
        return false;

    }
}
