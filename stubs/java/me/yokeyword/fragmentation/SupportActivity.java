/*
 * Stand-in for Fragmentation's SupportActivity (me.yokeyword:fragmentationx, which no reachable
 * registry serves): an AppCompatActivity whose back key goes through onBackPressedSupport, with
 * only the members this project calls.
 */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    /**
     * The animator fragments started from this activity use; subclasses choose one.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * Pops the fragment back stack while it has entries, else leaves the screen.
     */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            finish();
        }
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }
}
