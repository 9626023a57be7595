/*
 * Shows a blood pressure score and advice from averages saved earlier in the "spuserinfo"
 * preferences. onCreate reads the stored high and low averages, shows them, and picks a fixed
 * score from the band they fall in. The score is only animated when the button is pressed, and a
 * toast chosen by the score appears when the animation ends. The same averages then pick an advice
 * text and image, using bands that differ from the scoring bands. If neither average has been
 * stored, only a placeholder message is shown.
 */
package com.brametro.hbpkiller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.utils.RiseNumberTextView;

public class giveadvice extends Activity {
    TextView tvadvice;
    TextView adviceaddusername, tvlbpaverage, tvhbpaverage,advicewei0;
    ImageView im;
    /**
     * Target of the score animation; it is given the value in scores once, in onCreate, before any
     * button press.
     */
    private RiseNumberTextView tvscores;
    SharedPreferences spuserinfo;
    float lbpaverage = 1;
    float hbpaverage = 0;
    /**
     * Starts at 0 and gets exactly one band value added, so it ends up equal to that value.
     */
    float scores = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_advice);
        tvscores = (RiseNumberTextView) findViewById(R.id.tvscores);
        Context c;
        try {
            // Preferences are read through a context for this app's own package name; if that
            // lookup throws, every step in the try block is skipped, the views keep their layout
            // text, and only a stack trace is printed.
            c = this.createPackageContext("com.brametro.hbpkiller", Context.CONTEXT_IGNORE_SECURITY);
            spuserinfo = c.getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
            adviceaddusername = (TextView) findViewById(R.id.adviceaddusername);
            tvhbpaverage = (TextView)findViewById(R.id.advicetvhbp);
            tvlbpaverage = (TextView)findViewById(R.id.advicetvlbp);
            tvadvice = (TextView)findViewById(R.id.advicerecommend);
            advicewei0 = (TextView)findViewById(R.id.advicewei0);
            im=(ImageView)findViewById(R.id.adviceimg);

            //获得此次的平均血压；
            lbpaverage = spuserinfo.getFloat("lbpaverage", 0);
            hbpaverage = spuserinfo.getFloat("hbpaverage", 0);
            tvhbpaverage.setText(hbpaverage + "");
            tvlbpaverage.setText(lbpaverage + "");
            // Both reads fall back to 0 when nothing was saved, so this case means no averages
            // have been stored yet: the image is hidden and no score or button listener is set up.
            if (lbpaverage == 0 && hbpaverage == 0) {
                advicewei0.setText("请记录血压后，在评测页面获取具体数据及分析后在来此处打分吧");
                im.setVisibility(View.GONE);
                tvadvice.setText("无法获取血压并给出建议");
                Toast.makeText(this,
                        "请记录血压后，在评测页面获取具体数据及分析后在来此处打分吧.", 3000)
                        .show();
            }

            else {
                // The first matching band wins. For example, 125/85 gives 94.95, 110/85 gives
                // 65.57, 125/60 gives 57.05, and 140/85 falls through to 37.03.
                if (hbpaverage >= 120.0 && hbpaverage <= 135.0 && lbpaverage >= 80.0 && lbpaverage <= 90.0) {
                    scores = (float) (scores + 94.95);
                } else if (hbpaverage >= 100.0 && hbpaverage < 120.0 && lbpaverage >= 80.0 && lbpaverage <= 90.0) {
                    scores = (float) (scores + 65.57);
                } else if (hbpaverage >= 120.0 && hbpaverage <= 135.0 && lbpaverage >= 50.0 && lbpaverage <= 90.0) {
                    scores = (float) (scores + 57.05);
                } else if (hbpaverage == 0 && lbpaverage == 0) {
                    scores = scores + 5;
                } else {
                    scores = (float) (scores + 37.03);
                }
                tvscores.withNumber(scores);
                tvscores.setTextSize(80);
                tvscores.setDuration(5000);
                tvscores.setOnEndListener(new RiseNumberTextView.EndListener() {
                    @Override
                    public void onEndFinish() {
                        // The thresholds follow the score bands: 94.95 reaches the first message,
                        // 65.57 the second, and 57.05 or 37.03 the third. Scores are never
                        // negative, so the last check always holds for the rest.
                        if (scores >= 90) {
                            Toast.makeText(giveadvice.this, "哇哦，主人的身体棒棒的...", Toast.LENGTH_SHORT).show();
                        } else if (scores >= 60) {
                            Toast.makeText(giveadvice.this, "少壮不努力，老大徒伤悲...", Toast.LENGTH_SHORT).show();
                        } else if (scores >= 0) {
                            Toast.makeText(giveadvice.this, "唉，请好好对待自己啊。主人...", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                Button btn = (Button) findViewById(R.id.btngetscores);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A press while the animation is running shows a wait message instead of
                        // restarting it.
                        if (tvscores.isRunning()) {
                            Toast.makeText(giveadvice.this, "别急嘛，主人...", Toast.LENGTH_SHORT).show();
                        } else {
                            tvscores.start();
                        }
                    }
                });
                //获得此人名字
                adviceaddusername.setText("尊敬的" + spuserinfo.getString("username", "demo") + "用户，我们根据您的实际情况，为您提出了以下建议，希望您能多加注意自己的血压，健康生活:");


                //根据平均血压显示针对性的建议及图片
                if (lbpaverage >= 90 || hbpaverage >= 135) {
                    // High-pressure advice, used when either average is at or above its upper
                    // limit. Because this check uses >= 90 on the low value, a reading of 135/90
                    // still lands here even though it scored 94.95.
                    tvadvice.setText("1、中午小睡。经过一上午的操劳患者需要在中午的时候小憩一会儿，对有效的控制血压非常有益。尤其是工作了一上午的高血压病患者在吃过午饭后稍稍活动，应小睡一会儿，一般以半小时至一小时为宜，老年人也可延长半小时。无条件平卧入睡时，可仰坐在沙发上闭目养神，使全身放松，这样有利于降压。\n" +
                            "2、晚餐宜少。晚餐的进食量对患者的血压有直接的影响作用，所以患者一定要注意晚餐宜少的原则。有些中年高血压病患者对晚餐并不在乎，有时毫无顾忌地大吃大喝，导致胃肠功能负担加重、影响睡眠，不利于血压下降。晚餐宜吃易消化食物，应配些汤类，不要怕夜间多尿而不敢饮水或进粥食。进水量不足，可使夜间血液稠，促使血栓形成。\n" +
                            "3、娱乐有节。适当的娱乐可以帮助患者调整心情对康复有利，但是患者一定要注意娱乐必须有节制。睡前娱乐活动要有节制，这是高血压病患者必须注意的一点，如下棋、打麻将、打扑克要限制时间，一般以1小时至2小时为宜，要学习控制情绪，坚持以娱乐健身为目的，不可计较输赢，不可过于认真或激动，否则会导致血压升高。看电视也应控制好时间，不宜长时间坐在电视屏幕前，也不要看内容过于刺激的节目，否则会影响睡眠。\n" +
                            "睡前泡脚。这是患者需要养成的一个健康的生活习惯。在生活中高血压患者要做到按时就寝，养成上床前用温水泡脚的习惯，然后按摩双足心，促进血液循环，有利于解除一天的疲乏。尽量少用或不用安眠药，力争自然入睡，不养成依赖催眠药的习惯。");
                    im.setImageResource(R.drawable.highbp);
                } else if (lbpaverage >= 80 || hbpaverage >= 120) {
                    // Used when neither upper limit is reached but low >= 80 or high >= 120. For
                    // example, 130/85 lands here.
                    tvadvice.setText("您的血压目前很健康哟！真心恭喜您\n" +
                            "1.生活要有规律。对老年人来说，有规律的生活对预防高血压病非常重要。首先老年人要做到有劳有逸，劳逸适度。每天要保持7~9小时的睡眠时间和1~2小时的体育活动时间。做到饮淡茶、不吸烟、少饮酒（可饮少量白葡萄酒）。因烟中的主要成份尼古丁可使交感神经兴奋，周围血管收缩而致血压升高；酒中的主要成份酒精能使心血管舒缩功能受损，血管壁粥样硬化，易于发生高血压。\n" +
                            "2.保持心情舒畅，避免大喜大悲。人在情绪波动，出现大喜或大悲时，交感神经就会兴奋，使心跳加速，外周血管阻力增加，舒张压明显上升，如此反复多次血压升高，便会引起病。这就要求老年人遇事要冷静，遇到不顺心的事，要会克制自己。学会释放心中不快的方法，如多与家人、老朋友交谈，说出自己的想法和要求；每欲要发火时，便离开现场，去做别的事情，或改换话题，分散注意力，从而使怒气怨言得到化解。\n" +
                            "3.参加体育运动。实践证实，适当的参加体育运动，能舒筋活络、畅通气血，对预防高血压病有一定的作用。可根据自身的情况及周围环境的状况，选择快步走、慢跑、打太极拳、练剑、游泳、打乒乓球等。做每一项运动，都要注意运动量，循序渐进，持之以恒，方能见效。\n" +
                            "4.常听音乐。优美的音乐，能使人心情舒畅、大脑放松，从而避免因过度紧张而使血压升高，预防发生高血压病。");
                    im.setImageResource(R.drawable.goodbp);
                } else if (lbpaverage < 80 || hbpaverage < 120) {
                    tvadvice.setText("您是典型的低压！！，请多加运动，生活要有规律");
                    im.setImageResource(R.drawable.goodbp);
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
