/*
 * Concrete binding for the main step screen. mapBindings gathers the views once into an array
 * indexed through sViewsWithIds, and the array is handed to the superclass. Each rebind registers
 * six LiveData from the view model in slots 0 to 5. Five of them become text, the sixth enables
 * two mode buttons, and ten click targets point at the current listener.
 */
package com.bramelix.qcjb.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.bramelix.qcjb.DataBindingVariables;
import com.bramelix.qcjb.R;
import com.bramelix.qcjb.tool.ui.fragment.ToolMainStepFragment;
import com.bramelix.qcjb.tool.viewmodel.ToolMainStepViewModel;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeTextView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.stx.xhb.androidx.XBanner;

public class ToolFragmentMainStepBindingImpl extends ToolFragmentMainStepBinding {

    /**
     * Maps each view id to its position in the mapBindings array, counting from 1 in list order:
     * progressBar is 1, ivExtra1 is 6, tvExtra2 is 15 and banner is 24. The casts in the private
     * constructor read the same positions, so the id list and the casts must change together.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        int[] ids = {R.id.progressBar, R.id.frameLayout, R.id.guideline, R.id.ivIcon, R.id.ivBadge, R.id.ivExtra1,
                R.id.ivExtra2, R.id.llTop, R.id.llBottom, R.id.clContent, R.id.tvAction1, R.id.tvAction2, R.id.tvAction3,
                R.id.tvExtra1, R.id.tvExtra2, R.id.tvStepCount, R.id.tvStepLabel, R.id.tvSteps, R.id.tvUnit, R.id.tvTip,
                R.id.tvHint, R.id.viewExtra1, R.id.viewExtra2, R.id.banner};
        for (int i = 0; i < ids.length; i++) sViewsWithIds.put(ids[i], i + 1);
    }

    @NonNull
    private final ImageView ivExtra1, ivExtra2;
    @NonNull
    private final TextView tvExtra1, tvExtra2;
    private boolean dirty = true;

    public ToolFragmentMainStepBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 slots cover index 0 plus the 24 ids; this class never reads index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
    }

    private ToolFragmentMainStepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] b) {
        // Six observed slots, matching the six LiveData registered in executeBindings.
        super(bindingComponent, root, 6, (CircularProgressBar) b[1], (FrameLayout) b[2], (Guideline) b[3],
                (ImageView) b[4], (ImageView) b[5], (ImageView) b[6], (ImageView) b[7], (LinearLayout) b[8],
                (LinearLayout) b[9], (ShapeConstraintLayout) b[10], (ShapeTextView) b[11], (ShapeTextView) b[12],
                (ShapeTextView) b[13], (TextView) b[14], (TextView) b[15], (TextView) b[16], (TextView) b[17],
                (TextView) b[18], (TextView) b[19], (TextView) b[20], (TextView) b[21], (View) b[22], (View) b[23],
                (XBanner) b[24]);
        // These four views are also kept in this class's own fields, read from the same slots as
        // the matching superclass arguments.
        ivExtra1 = (ImageView) b[6];
        ivExtra2 = (ImageView) b[7];
        tvExtra1 = (TextView) b[14];
        tvExtra2 = (TextView) b[15];
        setRootTag(root);
        // Schedules the first bind right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the listener and viewModel ids are accepted; any other id returns false and changes
        // nothing.
        if (DataBindingVariables.listener == variableId) {
            setListener((ToolMainStepFragment.ClickProxy) variable);
        } else if (DataBindingVariables.viewModel == variableId) {
            setViewModel((ToolMainStepViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setListener(@Nullable ToolMainStepFragment.ClickProxy listener) {
        this.listener = listener;
        // Notifies callbacks registered on this binding that the variable changed, then schedules
        // a rebind.
        notifyPropertyChanged(DataBindingVariables.listener);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable ToolMainStepViewModel viewModel) {
        this.viewModel = viewModel;
        notifyPropertyChanged(DataBindingVariables.viewModel);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        dirty = true;
        return true;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        ToolMainStepViewModel vm = viewModel;
        LiveData<?>[] data = vm == null ? new LiveData<?>[6] : new LiveData<?>[] {vm.getStepsText(), vm.getCaloriesText(),
                vm.getStepTargetText(), vm.getCalorieTargetText(), vm.getPercentText(), vm.getSwitchEnabled()};
        // With no view model every entry is null, which drops all six registrations. Otherwise
        // each slot tracks its LiveData, so a change reruns this method.
        for (int i = 0; i < data.length; i++) updateLiveDataRegistration(i, data[i]);
        // 步数、卡路里、目标步数、目标千卡、完成百分比
        TextView[] texts = {tvSteps, tvStepCount, tvExtra2, tvExtra1, tvUnit};
        for (int i = 0; i < texts.length; i++) {
            // data[i] is paired with texts[i] by position, so the two arrays must keep the same
            // order. Each value is cast to CharSequence, and a null value clears the text.
            TextViewBindingAdapter.setText(texts[i], data[i] == null ? null : (CharSequence) data[i].getValue());
        }
        // A missing view model or a null value gives false. Disabled views do not pass taps to
        // their click listeners, so tvHint and tvTip then stop responding.
        boolean enabled = data[5] != null && safeUnbox((Boolean) data[5].getValue());
        tvHint.setEnabled(enabled);
        tvTip.setEnabled(enabled);
        ToolMainStepFragment.ClickProxy click = listener;
        // Each method reference binds the listener captured above, so taps go to that object until
        // the next rebind; with no listener, the view's listener is cleared. tvAction3 and ivIcon
        // both open the step trend, and tvExtra2 and ivBadge both go to the moving target.
        click(tvAction1, click == null ? null : click::openSportsTypePage);
        click(tvAction2, click == null ? null : click::openBmiPage);
        click(tvAction3, click == null ? null : click::openStepTrend);
        click(ivIcon, click == null ? null : click::openStepTrend);
        click(tvExtra2, click == null ? null : click::onMovingTargetClick);
        click(ivBadge, click == null ? null : click::onMovingTargetClick);
        click(ivExtra1, click == null ? null : click::openWaterNotifyPage);
        click(ivExtra2, click == null ? null : click::openDrugNotifyPage);
        click(tvHint, click == null ? null : click::selectWaterMode);
        click(tvTip, click == null ? null : click::selectMedicineMode);
    }

    private static void click(View view, @Nullable Runnable action) {
        // Wraps the Runnable as a click listener, or clears the listener when given null.
        view.setOnClickListener(action == null ? null : v -> action.run());
    }
}
