/*
 * Binding for the user home screen. A click handler receives the medal-list and target taps. Five
 * LiveData text values from the view model fill the nickname, user id and weekly step, calorie and
 * distance views. Either setter reruns bind(), and so does a change in any of the five LiveData.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.bramelix.qcjb.R;
import com.bramelix.qcjb.tool.ui.fragment.ToolMainUserFragment;
import com.bramelix.qcjb.tool.viewmodel.ToolMainUserViewModel;

public class ToolFragmentMainUserBinding extends SimpleBinding {
    /**
     * Public views the fragment works with directly; the text views and tap targets stay private
     * because bind() fills them.
     */
    public final View flTranslucent;
    public final RecyclerView rvWalkUser;
    public final RecyclerView rvMedalUser;
    public final ImageView ivToolUserHead;
    private final TextView tvNickname, tvUserId, tvWeekStep, tvWeekKcal, tvWeekKm;
    private final View tvTarget, tvMedalAll;
    private ToolMainUserFragment.ClickHandler click;
    private ToolMainUserViewModel viewModel;

    public ToolFragmentMainUserBinding(DataBindingComponent bindingComponent, View root) {
        // Five observed slots, one for each text LiveData in bind().
        super(bindingComponent, root, 5);
        flTranslucent = root.findViewById(R.id.flTranslucent);
        rvWalkUser = root.findViewById(R.id.rvWalkUser);
        rvMedalUser = root.findViewById(R.id.rvMedalUser);
        ivToolUserHead = root.findViewById(R.id.ivToolUserHead);
        tvNickname = root.findViewById(R.id.tvNickname);
        tvUserId = root.findViewById(R.id.tvUserId);
        tvWeekStep = root.findViewById(R.id.tvWeekStep);
        tvWeekKcal = root.findViewById(R.id.tvWeekKcal);
        tvWeekKm = root.findViewById(R.id.tvWeekKm);
        tvTarget = root.findViewById(R.id.tvTarget);
        tvMedalAll = root.findViewById(R.id.tvMedalAll);
    }

    public ToolMainUserFragment.ClickHandler getClick() {
        return click;
    }

    public void setClick(ToolMainUserFragment.ClickHandler click) {
        this.click = click;
        invalidateAll();
    }

    public ToolMainUserViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(ToolMainUserViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    protected void bind() {
        if (click != null) {
            // Wired only once a handler is set; without one, earlier listeners stay.
            tvMedalAll.setOnClickListener(v -> click.onMedalListClick());
            tvTarget.setOnClickListener(v -> click.onTargetClick());
        }
        if (viewModel != null) {
            // Slot numbers 0 to 4 must stay distinct and below the five declared in the
            // constructor. Reusing one would make the later LiveData replace the earlier
            // registration.
            text(0, tvNickname, viewModel.getNickname());
            text(1, tvUserId, viewModel.getUserId());
            text(2, tvWeekStep, viewModel.getWeekSteps());
            text(3, tvWeekKcal, viewModel.getWeekCalories());
            text(4, tvWeekKm, viewModel.getWeekDistance());
        }
    }
}
