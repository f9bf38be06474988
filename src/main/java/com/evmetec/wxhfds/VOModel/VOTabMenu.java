/*
 * Describes one tab: the fragment it shows, its title (empty by default) and three int fields for
 * its selector and icons.
 */
package com.evmetec.wxhfds.VOModel;

import com.evmetec.wxhfds.base.BaseFragment;

import java.io.Serializable;

public class VOTabMenu implements Serializable {

    public BaseFragment fragment;
    public int res_selector;
    public int res_unselectIcon;

    private static final long serialVersionUID = 184512194455730778L;
    public int res_selectIcon;
    public String title = "";

}
