/*
 * Lets a pager notify a page when its tab becomes selected.
 */
package ru.rallerel.gelios.ui.fragment;

public interface TabFragment {
    void tabSelected();
}
