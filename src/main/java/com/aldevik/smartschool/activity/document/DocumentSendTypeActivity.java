package com.aldevik.smartschool.activity.document;

import com.aldevik.smartschool.activity.notice.NoticeSendTypeActivity;

/**
 * 公文的发送范围：与通知相同，按学校、部门或个人选择
 */
public class DocumentSendTypeActivity extends NoticeSendTypeActivity {
}
