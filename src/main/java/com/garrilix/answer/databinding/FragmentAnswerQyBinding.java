/*
 * Binds the QY answer screen, whose root view is itself a PullRefreshLayout exposed as
 * lotteryLayout. The constructor looks up the views and wires nine clicks straight to
 * AnswerQYFragment. setViewModel stores the view model and subscribes eight labels and four
 * visibility switches to its LiveData through text() and shown(), each observing with
 * getLifecycleOwner(). After that, updates reach the views only through those observers, since
 * there is no bind() override.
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
import com.garrilix.answer.mvvm.ui.fragment.AnswerQYFragment;
import com.garrilix.answer.mvvm.viewmodel.AnswerQYViewModel;
import com.garrilix.common.widget.PullRefreshLayout;

public class FragmentAnswerQyBinding extends AnswerBinding {
    public final PullRefreshLayout lotteryLayout;
    public final View flTranslucent;
    public final ViewGroup animView;
    public final RecyclerView levelRecycler;
    public final RecyclerView answerRecycler;
    public final RecyclerView keyContainer;
    public final View answerKeyPanel;
    public final ProgressBar levelBar;
    public final ProgressBar levelProgress;
    public final ProgressBar partTimeBar;
    public final ImageView answerSignIv;
    public final ImageView luckyPackIv;
    public final View luckPacketView;
    public final View lotteryTip;
    public final View fastPassView;
    public final View adSkipButton;
    public final View cjButton;
    public final TextView lifeCountView;
    public final LottieAnimationView lavTimeAcceleration;
    /**
     * Each click lambda dereferences this field when a tap happens, so setFragment must run before
     * the screen takes input.
     */
    private AnswerQYFragment fragment;
    private AnswerQYViewModel viewModel;
    private final View root;

    public FragmentAnswerQyBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.root = root;
        // The cast requires the layout's root element to be a PullRefreshLayout; any other root
        // throws ClassCastException during construction.
        lotteryLayout = (PullRefreshLayout) root;
        flTranslucent = root.findViewById(R.id.flTranslucent);
        animView = root.findViewById(R.id.animView);
        levelRecycler = root.findViewById(R.id.levelRecycler);
        answerRecycler = root.findViewById(R.id.answerRecycler);
        keyContainer = root.findViewById(R.id.keyContainer);
        answerKeyPanel = root.findViewById(R.id.answerKeyPanel);
        levelBar = root.findViewById(R.id.levelBar);
        levelProgress = root.findViewById(R.id.levelProgress);
        partTimeBar = root.findViewById(R.id.partTimeBar);
        answerSignIv = root.findViewById(R.id.answerSignIv);
        luckyPackIv = root.findViewById(R.id.luckyPackIv);
        luckPacketView = root.findViewById(R.id.luckPacketView);
        lotteryTip = root.findViewById(R.id.lotteryTip);
        fastPassView = root.findViewById(R.id.fastPassView);
        adSkipButton = root.findViewById(R.id.adSkipButton);
        cjButton = root.findViewById(R.id.cjButton);
        lifeCountView = root.findViewById(R.id.lifeCountView);
        lavTimeAcceleration = root.findViewById(R.id.lavTimeAcceleration);
        click(answerSignIv, () -> fragment.onSignClick());
        click(cjButton, () -> fragment.onLotteryClick());
        click(adSkipButton, () -> fragment.onAdPass());
        click(fastPassView, () -> fragment.onQuickPassClick());
        click(luckyPackIv, () -> fragment.onLuckPacketClick());
        // The lottery tip calls onLoadAgainClick; cjButton is the view routed to onLotteryClick.
        click(lotteryTip, () -> fragment.onLoadAgainClick());
        click(root.findViewById(R.id.backIv), () -> fragment.onBackClick());
        click(root.findViewById(R.id.howTv), () -> fragment.onHowAnswerClick());
        click(root.findViewById(R.id.againTv), () -> fragment.onAgainAnswerClick());
        init(root);
    }

    public void setFragment(AnswerQYFragment fragment) {
        this.fragment = fragment;
    }

    public AnswerQYViewModel getViewModel() {
        return viewModel;
    }

    /** 文字和显隐跟随 ViewModel 的 LiveData */
    public void setViewModel(AnswerQYViewModel vm) {
        // The view model is stored before subscribing so that getViewModel returns it. Calling
        // this again adds a second set of observers, and the first set stays registered on the old
        // LiveData.
        viewModel = vm;
        text(vm.getLives(), R.id.livesTv);
        text(vm.getTimeText(), R.id.timeTv);
        text(vm.getCountDownText(), R.id.countDownTv);
        text(vm.getTxDesc(), R.id.txDescTv);
        text(vm.getQuickPassText(), R.id.quickPassTv);
        text(vm.getAdSkipText(), R.id.adSkipTv);
        text(vm.getCjText(), R.id.cjTv);
        text(vm.getCjCountText(), R.id.cjCountTv);
        shown(vm.getQuickPassVisible(), fastPassView);
        shown(vm.getPartTimeVisible(), partTimeBar);
        shown(vm.getProgressVisible(), levelProgress);
        // timeTv receives getTimeText, but it is shown only while getAccelerateVisible holds true,
        // so the text is visible only while both LiveData say so.
        shown(vm.getAccelerateVisible(), root.findViewById(R.id.timeTv));
    }

    private void text(LiveData<String> data, int id) {
        // A layout without this id leaves tv null, and binding tv::setText to a null receiver
        // throws NullPointerException at once.
        TextView tv = root.findViewById(id);
        data.observe(getLifecycleOwner(), tv::setText);
    }

    private void shown(LiveData<Boolean> data, View view) {
        // null and false both map to GONE, so the view also drops out of layout; only an explicit
        // true makes it visible.
        data.observe(getLifecycleOwner(), v -> view.setVisibility(Boolean.TRUE.equals(v) ? View.VISIBLE : View.GONE));
    }
}
