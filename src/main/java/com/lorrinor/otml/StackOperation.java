package com.lorrinor.otml;

/**
 * One "command.argument" step of an "otml_stack" list, for example push.menu or popmark.home.
 */
public final class StackOperation {
    /**
     * The part before the dot, e.g. push in push.menu.
     */
    public String command;
    public String argument;
}
