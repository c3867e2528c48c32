/*
 * Carries one order comment with its reply, grade, anonymity flag, pictures and the employer's
 * display data, and turns the fields a comment submission needs into a ParamsUtils map through
 * getParamsUtils. Some fields start at marker values (cryptonym -1, comment_grade "", edit_count
 * 0), and getParamsUtils reads cryptonym and comment_grade to decide whether a key is sent.
 * getPicture and getComment_grade never hand back null, while the other accessors return fields as
 * stored.
 */
package com.dalmevex.mall.commercialapp.model;

import android.text.TextUtils;

import com.dalmevex.mall.commercialapp.business.ParamsUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentModel extends BaseModel {

    private long member_id;//评论人
    private String add_time;//评论时间
    private String reply; //回复
    /**
     * A long, while add_time is a String, so the two times on one comment do not share a form.
     */
    private long reply_time; //回复时间
    private byte type; //评论类型1系统评论，null用户评论
    private byte edit_count = 0; //是否能修改，0.不可修改,1.可以修改
    private long order_id; //订单id
    private String content;//评论内容
    /**
     * Starts as "" rather than null, so getParamsUtils leaves it out until a grade is set.
     */
    private String comment_grade = ""; //评论评价 0：差评，1：中评，2：好评
    private int work_attitude;//工作态度
    private int work_start; //工作技能水平
    /**
     * -1 lies outside the 0/1 values in the comment and marks "not chosen"; getParamsUtils keeps
     * the key out until a setter supplies a value.
     */
    private int cryptonym = -1; //是否匿名。0.不匿名，1.匿名
    private String comment_type;// 默认0雇主对服务端评价，1.服务端评价,2服务端追评.
    /**
     * Can be null after setPicture(null) or deserialization; read it through getPicture, which
     * replaces null with a list.
     */
    private List<PictureItem> picture;  //上传图片
    private String comment_member_id;  //用户id

    private byte employerComment; //雇主是否评价
    //雇主对服务端评价
    private String employer_nick_name;
    private String employer_picture;

    private String order_time; //一对一服务时间
    private String money; //商品价格
    private String order_no; // 订单编号

    /**
     * Builds a new map on each call and adds each key only when its field differs from its unset
     * marker: id and order_id when non-zero, cryptonym when not -1, and comment_grade and content
     * when StringUtils.isNoEmpty passes. Example: id 0, order_id 42, cryptonym 0, comment_grade
     * "2" and content "good" yield order_id, cryptonym, comment_grade and content, with no id.
     * work_attitude, work_start, picture and the reply fields are never added here.
     */
    public ParamsUtils getParamsUtils() {
        ParamsUtils paramsUtils = new ParamsUtils();
        if (getId() != 0) {
            paramsUtils.put("id", getId());
        }
        if (order_id != 0) {
            paramsUtils.put("order_id", order_id);
        }
        if (cryptonym != -1) {
            paramsUtils.put("cryptonym", cryptonym);
        }
        if (StringUtils.isNoEmpty(comment_grade)) {
            paramsUtils.put("comment_grade", comment_grade);
        }
        if (StringUtils.isNoEmpty(content)) {
            paramsUtils.put("content", content);
        }
        return paramsUtils;
    }

    public String getEmployer_picture() {
        return employer_picture;
    }

    public void setEmployer_picture(String employer_picture) {
        this.employer_picture = employer_picture;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getEmployer_nick_name() {
        return employer_nick_name;
    }

    public void setEmployer_nick_name(String employer_nick_name) {
        this.employer_nick_name = employer_nick_name;
    }

    /**
     * Reads and writes employer_picture, the same field as getEmployer_picture and
     * setEmployer_picture, so a value set through either pair is seen by both.
     */
    public String getCommercial_picture() {
        return employer_picture;
    }

    public void setCommercial_picture(String commercial_picture) {
        this.employer_picture = commercial_picture;
    }

    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public long getReply_time() {
        return reply_time;
    }

    public void setReply_time(long reply_time) {
        this.reply_time = reply_time;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getEdit_count() {
        return edit_count;
    }

    public void setEdit_count(byte edit_count) {
        this.edit_count = edit_count;
    }

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a null passed to setComment_grade comes back
     * as "". The raw field is still null, which getParamsUtils then checks through
     * StringUtils.isNoEmpty.
     */
    public String getComment_grade() {
        return TextUtils.isEmpty(comment_grade) ? "" : comment_grade;
    }

    public void setComment_grade(String comment_grade) {
        this.comment_grade = comment_grade;
    }

    public int getWork_attitude() {
        return work_attitude;
    }

    public void setWork_attitude(int work_attitude) {
        this.work_attitude = work_attitude;
    }

    public int getWork_start() {
        return work_start;
    }

    public void setWork_start(int work_start) {
        this.work_start = work_start;
    }

    public int getCryptonym() {
        return cryptonym;
    }

    public void setCryptonym(int cryptonym) {
        this.cryptonym = cryptonym;
    }

    public String getComment_type() {
        return comment_type;
    }

    public void setComment_type(String comment_type) {
        this.comment_type = comment_type;
    }

    /**
     * When the field is null, creates an empty ArrayList and stores it. Items added to the
     * returned list therefore stay on the model, and later calls return the same list.
     */
    public List<PictureItem> getPicture() {
        if (picture == null) {
            picture = new ArrayList<>();
        }
        return picture;
    }

    public void setPicture(List<PictureItem> picture) {
        this.picture = picture;
    }

    public String getComment_member_id() {
        return comment_member_id;
    }

    public void setComment_member_id(String comment_member_id) {
        this.comment_member_id = comment_member_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public byte getEmployerComment() {
        return employerComment;
    }

    public void setEmployerComment(byte employerComment) {
        this.employerComment = employerComment;
    }
}
