/*
 * Stand-in for Fragmentation's FragmentAnimator (me.yokeyword:fragmentationx, which no reachable
 * registry serves): the transition a SupportActivity chooses; this stand-in draws none.
 */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
