/*
 * Serializable record with public fields that callers read and write directly, with no accessors
 * and no validation.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

public class ServiceAccount implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored instances readable as long as later field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 3382140305838980154L;

	public int id;// 正在查看的公众号ID
	public String name;// 公众号名称

	public int receive_id;// 当前登录用户ID
	public int service_type;
	public String city;
	public String description;
	public String head_url;
	public boolean is_following;// 标识是否关注 默认false
	public int followers_count;// 大咖关注数
	public boolean recommended;// 标识是否推荐 默认false
	public String posted_at;// 修改时间
	public String verified_reason;// 认证原因
	public boolean verified;
	public String messages_url;
	public String reg_time;
	/**
	 * These counts are Strings, unlike the int followers_count.
	 */
	public String messages_count;// 大咖话题数
	public String posts_count;// 文章数量

	public String receive_jid;

	public int state; /* 1公众号 2联赛 */
}
