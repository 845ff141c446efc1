package com.drasazo.answer.activity;

/**
 * 在线咨询：在网页中打开医生的介绍或聊天页面，地址由"URL"传入（见WebActivity）
 */
public class WebChatActivity extends WebActivity {

}
