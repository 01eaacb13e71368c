package com.obbenor.woodstock.install;

/**
 * Marks a step that runs without asking the user anything.
 */
public interface HiddenStep {
}
