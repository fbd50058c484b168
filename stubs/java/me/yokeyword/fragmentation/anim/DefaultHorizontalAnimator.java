/*
 * Stand-in for Fragmentation's DefaultHorizontalAnimator (me.yokeyword:fragmentationx, which no
 * reachable registry serves): names the horizontal transition.
 */
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
