/*
 * Stand-in for Fragmentation's SupportFragment (me.yokeyword:fragmentationx, which no reachable
 * registry serves): an androidx Fragment with the host activity, fragment starts on the back stack,
 * a visibility callback and keyboard hiding, only the members this project calls.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment {
    protected AppCompatActivity _mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _mActivity = (AppCompatActivity) requireActivity();
    }

    /**
     * Puts the target in this fragment's place and keeps this one on the back stack. The launch
     * mode is not told apart.
     */
    public void start(SupportFragment toFragment, int launchMode) {
        getParentFragmentManager().beginTransaction()
                .replace(getId(), toFragment)
                .addToBackStack(toFragment.getClass().getName())
                .commit();
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        start(toFragment, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onSupportVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onSupportVisible();
        }
    }

    /**
     * Called each time this fragment becomes visible to the user.
     */
    public void onSupportVisible() {
    }

    protected void hideSoftInput() {
        if (_mActivity == null) return;
        View view = _mActivity.getCurrentFocus() != null ? _mActivity.getCurrentFocus() : _mActivity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
