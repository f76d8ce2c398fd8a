package com.aldevik.smartschool.base;

import android.support.v4.app.Fragment;

/**
 * 项目中Fragment的基类
 */
public class BaseFragment extends Fragment {
}
