package com.fendevik.module_old.ui.activity;

import android.app.Activity;

//做书模板选择
public class TemplateSelectActivity extends Activity {
}
