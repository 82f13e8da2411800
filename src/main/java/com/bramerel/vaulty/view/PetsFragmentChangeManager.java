/*
 * Switches which fragment from a fixed list is visible in one container. The constructor gives
 * each list slot a tag. setFragment hides what is shown, adds the target on first use or reuses
 * the instance the FragmentManager already holds under that tag, then shows it and records the
 * slot. currentIndex is -1 until the first switch and decides whether one fragment or every tag is
 * hidden. The fragments list is shared state: setFragment may overwrite entries that getFragment
 * later returns.
 */
package com.bramerel.vaulty.view;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class PetsFragmentChangeManager {
    public FragmentManager fragmentManager;
    public int containerViewId;
    public List<Fragment> fragments;
    public String[] tags;
    public int currentIndex = -1;

    /**
     * @param fragmentManager
     * @param containerViewId
     * @param fragments
     */
    public PetsFragmentChangeManager(FragmentManager fragmentManager, int containerViewId, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerViewId = containerViewId;
        this.fragments = fragments;

        final int size = fragments.size();
        tags = new String[size];
        //使用Fragment类名加下标作为tag
        for (int i = 0; i < size; i++) {
            // The tag is the simple class name plus the slot index, so a class named PageFragment
            // at slot 2 gives "PageFragment2". Two slots of the same class still get distinct
            // tags, and the same tags find the fragments again after the FragmentManager restores
            // them.
            tags[i] = fragments.get(i).getClass().getSimpleName() + i;
        }
    }

    //获取指定下标的Fragment
    public <T extends Fragment> T getFragment(int index){
        // This is an unchecked cast, so the caller's T must match the stored fragment or the
        // assignment throws ClassCastException.
        return (T) fragments.get(index);
    }

    //Fragment的切换方法
    public void setFragment(int index) {
        // Reselecting the current slot returns early, so no empty transaction is committed.
        if (index == this.currentIndex) return;
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On the first call (currentIndex is -1) every fragment found under any tag is hidden,
        // not just one previous fragment.
        if (this.currentIndex != -1) {
            Fragment oldFragment = fragmentManager.findFragmentByTag(tags[this.currentIndex]);
            transaction.hide(oldFragment);
        } else {
            final int size = fragments.size();
            for (int i = 0; i < size; i++) {
                Fragment fragment = fragmentManager.findFragmentByTag(tags[i]);
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
        }

        //使用tag获取Fragment对象
        Fragment newFragment = fragmentManager.findFragmentByTag(tags[index]);
        if (newFragment == null) {
            //如果为空，从fragments列表取出对象并添加
            newFragment = fragments.get(index);
            transaction.add(containerViewId, newFragment, tags[index]);
        } else {
            //不为空的话说明之前添加过，直接替换fragments中相应位置（复用）
            fragments.set(index, newFragment);
        }
        transaction.show(newFragment);
        //提交事务
        transaction.commit();
        //记录当前显示的下标
        currentIndex = index;
    }

}
