/*
 * Suggests saved accounts for the login field by name prefix. AccountFilter's performFiltering
 * builds the matches from allAccounts, publishResults swaps them in as data and notifies the view,
 * and convertResultToString gives the user name put in the field when a suggestion is picked. data
 * starts empty, so nothing shows until the first filter run.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.UserAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页账号输入框的联想列表：列出本机登录过的、以已输入文字开头的账号
 */
public class LoginAutoCompleteTextViewAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    /** 全部账号 */
    private List<UserAccount> allAccounts;
    /** 当前显示的账号 */
    private List<UserAccount> data = new ArrayList<UserAccount>();
    private AccountFilter filter;

    public LoginAutoCompleteTextViewAdapter(Context context, List<UserAccount> accounts) {
        inflater = LayoutInflater.from(context);
        allAccounts = accounts == null ? new ArrayList<UserAccount>() : accounts;
    }

    /**
     * 当前显示的账号，下标与下拉列表的位置一致
     */
    public List<UserAccount> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_login_account, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.login_account_name)).setText(data.get(position).getUserName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused for every later lookup.
        if (filter == null) {
            filter = new AccountFilter();
        }
        return filter;
    }

    private class AccountFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            List<UserAccount> result = new ArrayList<UserAccount>();
            // A null prefix becomes empty, which matches every account with a name; matching is
            // case-sensitive, so "ab" matches "abc" but not "Abc".
            String start = prefix == null ? "" : prefix.toString();
            // Iterates a copy, as performFiltering runs on a worker thread while allAccounts stays
            // reachable from the UI thread.
            for (UserAccount account : new ArrayList<UserAccount>(allAccounts)) {
                if (account.getUserName() != null && account.getUserName().startsWith(start)) {
                    result.add(account);
                }
            }
            FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            data = (List<UserAccount>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((UserAccount) resultValue).getUserName();
        }
    }
}
