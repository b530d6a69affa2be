/*
 * Shows a service screen made of an ad slider and a four-entry grid of service shortcuts. When the
 * activity is created, the slider is configured and the grid is filled with its click handler, and
 * only then are ads requested from systemCore. The ad listener adds one clickable text slide per
 * ad, starts the auto cycle and fades the slider in, or reveals the default image on error.
 * onDestroyView stops the cycle. Grid positions map by index to the entries of serviceOptions, so
 * the click switch must follow that array's order.
 */
package com.cyderia.ydt.common.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.cyderia.core.SystemCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.AD;
import com.cyderia.data.module.User;
import com.cyderia.lib.util.Base64;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.MileageActivity;
import com.cyderia.ydt.common.activity.ParkActivity;
import com.cyderia.ydt.common.activity.WebActivity;
import com.cyderia.ydt.common.adapter.GridOptionAdapter;
import com.cyderia.ydt.common.helper.Auto;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class ServiceFragment extends BaseFragment<ServiceViewFinder> {


    @Auto
    public SystemCore systemCore;



    private GridOptionAdapter serviceAdapter;

    /**
     * Order is significant: the grid position passed to the click handler is the index into this
     * array. Position 0 is the query page, 1 the park screen, 2 the forum page built from user
     * data, and 3 the mileage screen.
     */
    private final GridOptionAdapter.GridOption[] serviceOptions={
            new GridOptionAdapter.GridOption(R.drawable.icon_cx,"常用查询"),
            new GridOptionAdapter.GridOption(R.drawable.icon_wlyq,"物流园区"),
            new GridOptionAdapter.GridOption(R.drawable.icon_cyb,"卡友帮"),
            new GridOptionAdapter.GridOption(R.drawable.icon_lcjs,"里程测距")
    };

    private ActionListener<List<AD>> loadADListener=new ActionListener<List<AD>>() {
        @Override
        public void onSuccess(List<AD> data) {
            // The result can arrive after the fragment's view is destroyed. Returning here keeps
            // the loop from adding slides to a finder whose widgets are gone.
            if(getView()==null)
                return;
            for(final AD ad:data){
                TextSliderView sliderView=new TextSliderView(getContext());
                // Each ad supplies the slide's caption and image. A click opens a web page titled
                // with the same caption at the ad's url.
                sliderView.description(ad.text).image(ad.img).setScaleType(BaseSliderView.ScaleType.Fit);
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        WebActivity.openWithUrl(getContext(),ad.text,ad.url);

                    }
                });
                finder.sliderLayout.addSlider(sliderView);

            }
            finder.sliderLayout.startAutoCycle();
            // Fades the slider from alpha 0 to 1 over 3000 ms with an accelerating curve, so the
            // slides appear gradually.
            ObjectAnimator animator=ObjectAnimator.ofFloat(finder.sliderLayout,"alpha",0,1f);
            animator.setDuration(3000);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();


        }

        @Override
        public void onError(int errorNo, String strMsg) {

            // Shows the fallback image in place of slides when ads fail to load.
            finder.defaultView.setVisibility(View.VISIBLE);
            System.err.println("加载广告失败");

        }
    };

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_service;
    }

    @Override
    public void onDestroyView() {
        // Stopped before super.onDestroyView so the slider's timer halts while finder still refers
        // to this view.
        finder.sliderLayout.stopAutoCycle();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initAD();
        initService();



        // Requested last, after initAD has set the transformer, indicator and duration that the
        // slides added by the listener will use.
        systemCore.loadAD(loadADListener);


    }

    private void initService() {
        // Rebuilt on every call from serviceOptions, so the adapter starts from the same four
        // entries in array order.
        serviceList=new ArrayList<>();
        for(GridOptionAdapter.GridOption option:serviceOptions)
            serviceList.add(option);

        serviceAdapter=new GridOptionAdapter(getContext(),serviceList);
        finder.serviceView.setAdapter(serviceAdapter);

        finder.serviceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                User user= UserManager.getUser();

                switch (i){
                    case 0:
                        // One fixed usersite value selects the first URL, and every other value
                        // selects the second. Both pages open under the same title.
                        if(user.usersite==40332)
                            WebActivity.openWithUrl(getActivity(),"常用查询","http://cargo.example/service/tool.asp?pid=31");
                        else
                            WebActivity.openWithUrl(getActivity(),"常用查询","http://cargo.example/service/tool.asp?pid=37");
                        break;
                    case 1:
                        go(ParkActivity.class);
                        break;
                    case 2:
                        // The URL carries userident as unikey and appends as userName the username
                        // run through Base64.StrToBase64 with the gb2312 charset name.
                        String uniKey=user.userident;
                        String userName= Base64.StrToBase64(user.username,"gb2312");
                        String url="https://pay.example/bx/clientLogin.aspx"
                                +"?target=forum&unikey="+uniKey+"&userName="+userName;
                        WebActivity.openWithUrl(getActivity(),"卡友帮",url);
                        break;
                    case 3:
                        go(MileageActivity.class);
                        break;
                }
            }
        });
    }

    private List<GridOptionAdapter.GridOption> serviceList;

    private void initAD() {
        finder.sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        finder.sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        finder.sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Sets 5000 ms between automatic slide changes once startAutoCycle runs in the ad
        // listener.
        finder.sliderLayout.setDuration(5000);

    }


}
