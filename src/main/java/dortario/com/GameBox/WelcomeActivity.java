/*
 * Splash screen that chooses an API line, loads a welcome configuration with banner ads, and then
 * moves to a web page or MainActivity. onCreate clears the stored "Time" and requests a host list,
 * either from the stored "URL" line or from the built-in base host. Each listed host is timed by
 * getIPtry, which keeps the fastest responder in shared preferences under "URL" and "Time".
 * getWelcomeHome then fills the banner and calls initView, whose 3-second timer sends a message
 * that the handler turns into navigation. Most failures skip straight to toNextPage.
 */
package dortario.com.GameBox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.google.gson.Gson;
import com.njbfxwlkj.txzjdb.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import dortario.com.GameBox.file.AdModel;
import dortario.com.GameBox.file.GsonUtil;
import dortario.com.GameBox.file.HostListMode;
import dortario.com.GameBox.file.HostModel;
import dortario.com.GameBox.file.RequestModel;
import dortario.com.GameBox.file.ResualtModel;
import dortario.com.GameBox.file.SharePreUtils;
import dortario.com.GameBox.file.WelcomeParamModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Created with no looper argument during activity construction, so it handles messages on the
     * main thread. It runs only after initView, which is only called once welcomeParamModel has
     * been parsed, so that field is set here. An action type of "Go_Url" opens WebActivity with
     * the action value and the line URL that was used, and any other value opens MainActivity.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String Action_type = welcomeParamModel.getAction_type();
            if (Action_type != null && Action_type.equals("Go_Url")) {
                Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
                intent.putExtra("Aciton_Value", welcomeParamModel.getAction_value());
                intent.putExtra("baseUrl", intentUrl);
                startActivity(intent);
                finish();

            } else {

                toNextPage();
            }
        }
    };
    String TAG="WelcomeActivity";
    ConvenientBanner ads;
    List<AdModel> adModels=new ArrayList<>();
    private WelcomeParamModel welcomeParamModel;
    boolean isReturn=false;
    /**
     * Set to 1 when the host list came from the built-in base host. The banner holder then loads
     * images from that host instead of from the stored line.
     */
    private int baseImage=0;
    /**
     * Holds the line URL most recently passed to getWelcomeHome, which is forwarded to WebActivity
     * as "baseUrl".
     */
    private String intentUrl;

    /**
     * 基准URL地址
     */
    private String baseUrl;

    private HostModel hostModel;

    Context context;
    String url;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        context=this;
        ads= findViewById(R.id.ads);
        //得到URL获取第一个想对值
        //如果URL获取是空的
        //如果存在URL
        SharePreUtils.putLong(context, "Time", 0);
        String url = SharePreUtils.getString(context, "URL", "");
        // The host part comes from Base64-decoding MyApplication.baseApiUrl. The path and query
        // form the API endpoint that every request in this class posts to.
        baseUrl = "http://" + new String(Base64.decode(MyApplication.baseApiUrl, Base64.DEFAULT)) + "/index.php?c=api&a=index";
        // Without a stored line, the base host is asked directly. Otherwise the stored line is
        // tried first, and getBestIpList falls back to the base host on a network error or a
        // non-100 code.
        if (TextUtils.isEmpty(url)) {
            getBaseUrlToIpList(baseUrl);
        } else {
            getBestIpList(url);
        }
    }

    private void initView() {


        // A background thread sleeps 3000 ms and then posts an empty message, so navigation
        // happens about 3 s after the banner starts turning. If the sleep is interrupted, no
        // message is sent.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(3000);
                    Message msg=new Message();
                    handler.sendMessage(msg);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        }

    /**
     * 通过BaseURL获取API接口集合
     */
    private void getBaseUrlToIpList(String baseUrl) {
        // Marks that the ad images should come from the base host, since this request was made to
        // it.
        baseImage=1;
        RequestModel request = new RequestModel();
        request.setApi("GetIPList");
        RequestCall call= OkHttpUtils.post().url(baseUrl).params(request.getMap()).build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // If the base host is unreachable, the splash is skipped with no further retry.
                toNextPage();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson=new Gson();
                    ResualtModel resualtModel=gson.fromJson(response,ResualtModel.class);
                    if (resualtModel.getCode()==100){
                        // The params string is Base64-encoded twice, so it is decoded twice before
                        // being parsed as JSON into HostModel. Its host field is itself a JSON
                        // list of HostListMode.
                        String params=new String(Base64.decode(Base64.decode(resualtModel.getParams(),Base64.DEFAULT),Base64.DEFAULT));
                        hostModel = GsonUtil.GsonToBean(params, HostModel.class);
                        ArrayList<HostListMode> list=GsonUtil.fromJsonList(hostModel.getHost(),HostListMode.class);
                        synchronized (this) {
                            for (HostListMode model : list) {
                                // Each probe is asynchronous, and the synchronized block only
                                // covers issuing the requests. The "URL" read just after may
                                // therefore reflect earlier launches rather than these probes. On
                                // a first run it is still empty, so the welcome request goes to
                                // baseUrl.
                                getIPtry("http://" + model.getHost() + "/index.php?c=api&a=index");
                            }
                        }
                        isReturn = true;
                        String url = SharePreUtils.getString(context, "URL", "");
                        if (TextUtils.isEmpty(url)) {
                            getWelcomeHome(baseUrl);
                        } else {
                            getWelcomeHome(url);
                        }


                    }
                    else {
                        toNextPage();
                    }
                }catch (Exception e){
                    toNextPage();

                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's automatic page turning when the activity is destroyed. ads is
        // assigned in onCreate before any request is made.
        ads.stopTurning();
        ads.removeAllViews();

    }

    /**
     * Api集合中选取最适合的接口
     */
    private void getBestIpList(String url) {
        RequestModel request = new RequestModel();
        request.setApi("GetIPList");
        RequestCall call= OkHttpUtils.post().url(url).params(request.getMap()).build();
        call.execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // When the stored line fails, control drops back to the base host. That path sets
                // baseImage to 1, so banner images then come from the base host too.
                getBaseUrlToIpList(baseUrl);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson=new Gson();
                    ResualtModel resualtModel=gson.fromJson(response,ResualtModel.class);
                    if (resualtModel.getCode()==100){
                        // Decoding works the same way as in getBaseUrlToIpList. Here baseImage
                        // stays 0, so banner images are taken from the stored line's host.
                        String params=new String(Base64.decode(Base64.decode(resualtModel.getParams(),Base64.DEFAULT),Base64.DEFAULT));
                        hostModel = GsonUtil.GsonToBean(params, HostModel.class);
                        ArrayList<HostListMode> list=GsonUtil.fromJsonList(hostModel.getHost(),HostListMode.class);
                        //取最适合的API进行请求
                        synchronized (this) {
                            for (HostListMode model : list) {
                                getIPtry("http://" + model.getHost() + "/index.php?c=api&a=index");
                            }
                        }
                        String welcomeUrl = SharePreUtils.getString(context, "URL", "");

                        if (TextUtils.isEmpty(welcomeUrl)) {
                            getWelcomeHome(baseUrl);
                        } else {
                            getWelcomeHome(welcomeUrl);
                        }
                    }
                    else {
                        getBaseUrlToIpList(baseUrl);
                    }
                }catch (Exception e){
                    // A malformed response goes straight to the next page. Only a network error or
                    // a non-100 code retries the base host.
                    toNextPage();
                }

            }
        });
    }


    private void getIPtry(String lineUrl) {
        RequestModel request = new RequestModel();
        request.setApi("GetIPtry");
        RequestCall call = OkHttpUtils.post().url(lineUrl).params(request.getMap()).build();
        // The send time is captured before execute, so times below is the round-trip time in
        // milliseconds, including response delivery.
        long sent = System.currentTimeMillis();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                long times = System.currentTimeMillis() - sent;
                // 路由进行访问，特定时间内，返回最快速度的线路
                if (SharePreUtils.getLong(context, "Time", 0) >= times || SharePreUtils.getLong(context, "Time", 0) == 0) {
                    SharePreUtils.putLong(context, "Time", times);
                    SharePreUtils.putString(context, "URL", lineUrl);
                }
            }
        });


    }

    private void getWelcomeHome(String lineUrl) {
        RequestModel request = new RequestModel();
        request.setApi("WelcomeHome");
        // Recorded before the request so the handler can forward the line this configuration was
        // actually loaded from.
        intentUrl = lineUrl;
        RequestCall call = OkHttpUtils.post().url(lineUrl).params(request.getMap()).build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toNextPage();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson=new Gson();
                    ResualtModel resualtModel=gson.fromJson(response,ResualtModel.class);
                    if (resualtModel.getCode()==100){
                        //Params参数实体类是：WelcomeParamModel
                        welcomeParamModel=GsonUtil.GsonToBean(resualtModel.getParams(),WelcomeParamModel.class);
                        List<AdModel> adModelList= GsonUtil.fromJsonList(welcomeParamModel.getAds(),AdModel.class);
                        // The banner is given adModels, the field the holder indexes into, rather
                        // than the freshly parsed list.
                        adModels.addAll(adModelList);

                        // Fewer ads turn more slowly: 1 ad every 3000 ms, 2 ads every 1500 ms, and
                        // any other count, zero included, every 1000 ms.
                        if (adModelList.size()==1){
                            ads.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, adModels).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focus}).
                                    setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).startTurning(3000);
                        }
                        else if (adModelList.size()==2){
                            ads.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, adModels).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focus}).
                                    setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).startTurning(1500);
                        }
                        else {
                            ads.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, adModels).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focus}).
                                    setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).startTurning(1000);
                        }
                        // The delayed navigation is started only after a successful welcome
                        // response. Every failure path leaves through toNextPage instead.
                        initView();
                    }
                    else {
                        toNextPage();
                    }
                }catch (Exception e){
                    toNextPage();

                }
            }
        });
    }

    /**
     * finish removes the splash so Back does not return to it. Many failure callbacks end here.
     */
    public void toNextPage() {

        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }

    /**
     * An inner, non-static class so it can read the activity's adModels and baseImage when binding
     * a page.
     */
    public class LocalImageHolderView implements Holder<AdModel> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AdModel adModel) {
            AdModel adModel1=adModels.get(position);
            String url=SharePreUtils.getString(context,"URL","");
            String[] temp=url.split("/");
            String imageUrl;
            // Images are served from "/Uploads/" on whichever host supplied the host list: the
            // decoded base host when baseImage is 1, and otherwise the stored line's host.
            if (baseImage==1){
                imageUrl="http://"+new String(Base64.decode(MyApplication.baseApiUrl,Base64.DEFAULT))+"/Uploads/"+adModel1.getImageurl();
            }
            else {
                imageUrl = "http://" + temp[2] + "/Uploads/" + adModel1.getImageurl();
            }
            // Glide loads the image asynchronously into the ImageView that createView made for
            // this page.
            GlideApp.with(context).load(imageUrl).into(imageView);
        }
    }
}
