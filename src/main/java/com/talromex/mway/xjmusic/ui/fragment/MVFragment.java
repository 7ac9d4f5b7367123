package com.talromex.mway.xjmusic.ui.fragment;

/**
 * The MV page. TaogeFragment pages only its first four fragments, so this one is never shown and
 * holds nothing.
 */
public class MVFragment extends BaseFragment {
}
