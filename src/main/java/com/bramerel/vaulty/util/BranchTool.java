/*
 * Logs one event with the given name, reported with the application context.
 */
package com.bramerel.vaulty.util;

import com.blankj.utilcode.util.Utils;

import io.branch.referral.util.BranchEvent;

/**
 * Logs named events through Branch.
 */
public class BranchTool {
    public static void event(String name) {
        new BranchEvent(name).logEvent(Utils.getApp());
    }
}
