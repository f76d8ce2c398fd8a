package com.aldevik.smartschool.fragment.document;

import com.aldevik.smartschool.base.BaseFragment;

/**
 * 公文页的“部门”标签页（公文模块尚未完成，页面没有内容）
 */
public class DepartmentDocumentFragment extends BaseFragment {
}
