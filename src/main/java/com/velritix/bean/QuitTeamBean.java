package com.velritix.bean;

/**
 * 退出拼团，没有返回数据，只有返回码
 */
public class QuitTeamBean {
}
