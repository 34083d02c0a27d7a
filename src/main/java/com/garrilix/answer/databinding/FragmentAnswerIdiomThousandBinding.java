/*
 * Binds the idiom level screen: it looks up many views, sends nine clicks straight to the
 * AnswerIdiomThousandFragment, and in setViewModel subscribes labels and visibility to the view
 * model's LiveData. There is no changed()/bind() cycle. text() and shown() register observers
 * against getLifecycleOwner(), so later values flow from LiveData into the views without further
 * calls.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.fragment.AnswerIdiomThousandFragment;
import com.garrilix.answer.mvvm.viewmodel.AnswerIdiomThousandViewModel;
import com.garrilix.common.widget.LoadingView;

public class FragmentAnswerIdiomThousandBinding extends AnswerBinding {
    public final View lottieView;
    public final LoadingView loadingView;
    public final View flTranslucent;
    public final RecyclerView levelRv;
    public final RecyclerView idiomRv;
    public final RecyclerView answerLLy;
    public final View fastPassBtn;
    public final ProgressBar levelProgress;
    public final ProgressBar cgProgress;
    public final ProgressBar partTimeProgress;
    public final TextView adSkipTv;
    public final ImageView answerSignIv;
    public final View luckPacketTipIv;
    public final ImageView luckyPackIv;
    public final ViewGroup animLayout;
    public final View adBtn;
    public final View cjBtn;
    public final TextView cjCountTv;
    public final LottieAnimationView lavTimeAcceleration;
    /**
     * Every click lambda dereferences this field when a click fires, so setFragment has to run
     * before the user can tap any wired view.
     */
    private AnswerIdiomThousandFragment fragment;
    /**
     * Kept so that text() and setViewModel can look up views that have no field, such as livesTv
     * or levelLly.
     */
    private final View root;

    public FragmentAnswerIdiomThousandBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.root = root;
        lottieView = root.findViewById(R.id.lottieView);
        loadingView = root.findViewById(R.id.loadingView);
        flTranslucent = root.findViewById(R.id.flTranslucent);
        levelRv = root.findViewById(R.id.levelRv);
        idiomRv = root.findViewById(R.id.idiomRv);
        answerLLy = root.findViewById(R.id.answerLLy);
        fastPassBtn = root.findViewById(R.id.fastPassBtn);
        levelProgress = root.findViewById(R.id.levelProgress);
        cgProgress = root.findViewById(R.id.cgProgress);
        partTimeProgress = root.findViewById(R.id.partTimeProgress);
        adSkipTv = root.findViewById(R.id.adSkipTv);
        answerSignIv = root.findViewById(R.id.answerSignIv);
        luckPacketTipIv = root.findViewById(R.id.luckPacketTipIv);
        luckyPackIv = root.findViewById(R.id.luckyPackIv);
        animLayout = root.findViewById(R.id.animLayout);
        adBtn = root.findViewById(R.id.adBtn);
        cjBtn = root.findViewById(R.id.cjBtn);
        cjCountTv = root.findViewById(R.id.cjCountTv);
        lavTimeAcceleration = root.findViewById(R.id.lavTimeAcceleration);
        click(fastPassBtn, () -> fragment.onFastPassClick());
        click(adBtn, () -> fragment.onAdPassClick());
        click(cjBtn, () -> fragment.onLotteryClick());
        click(answerSignIv, () -> fragment.onSignClick());
        click(luckyPackIv, () -> fragment.clickLuckPacket());
        click(root.findViewById(R.id.backIv), () -> fragment.exit());
        click(root.findViewById(R.id.guideTv), () -> fragment.showIdiomGuide());
        click(root.findViewById(R.id.againTv), () -> fragment.onAgainAnswerClick());
        // The lottie view doubles as a retry target: a tap on it calls onLoadAgainClick.
        click(lottieView, () -> fragment.onLoadAgainClick());
        init(root);
    }

    public void setFragment(AnswerIdiomThousandFragment fragment) {
        this.fragment = fragment;
    }

    /** 文字和显隐跟随 ViewModel 的 LiveData */
    public void setViewModel(AnswerIdiomThousandViewModel vm) {
        // Each call adds a fresh observer to each LiveData, so calling setViewModel twice leaves
        // two observers writing the same view. Every id used here must exist in this layout.
        text(vm.getLives(), R.id.livesTv);
        text(vm.getTxDes(), R.id.txDesTv);
        text(vm.getFastNumCount(), R.id.fastNumTv);
        text(vm.getCountdownText(), R.id.countdownTv);
        text(vm.getAdCooldownText(), R.id.adCooldownTv);
        text(vm.getCjCooldownText(), R.id.cjCooldownTv);
        // This writes the same TextView that is exposed as the cjCountTv field, so text set on
        // cjCountTv directly is replaced on the next surplus update.
        text(vm.getSurplusText(), R.id.cjCountTv);
        text(vm.getLiveText(), R.id.liveTv);
        shown(vm.isFastVisible(), fastPassBtn);
        shown(vm.isPartTime(), partTimeProgress);
        shown(vm.isPartTimeRuning(), root.findViewById(R.id.levelLly));
        shown(vm.isLiveRuning(), root.findViewById(R.id.liveTv));
    }

    private void text(LiveData<String> data, int id) {
        // If the id is missing, tv is null and the method reference tv::setText throws
        // NullPointerException right here, before observe runs.
        TextView tv = root.findViewById(id);
        data.observe(getLifecycleOwner(), tv::setText);
    }

    private void shown(LiveData<Boolean> data, View view) {
        // Boolean.TRUE.equals treats null like false, so a LiveData holding null hides the view.
        // Hidden views use GONE, which also frees their layout space.
        data.observe(getLifecycleOwner(), v -> view.setVisibility(Boolean.TRUE.equals(v) ? View.VISIBLE : View.GONE));
    }
}
