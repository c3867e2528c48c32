/*
 * Holds one comment an employer left, with the grade, anonymity flag and time all as Strings, plus
 * the comment's pictures. There is no logic: getPicture returns the list as stored, which may be
 * null, and the class neither extends BaseModel nor builds request parameters.
 */
package com.dalmevex.mall.commercialapp.model;

import java.util.List;

public class EmployerCommentModel {

    private String comment_time; //评论时间
    private String cryptonym; //评论是否匿名
    private String content; //评论内容
    private String commercial_nick_name;//服务商名字
    private List<PictureItem> picture;
    /**
     * Kept as a String code; nothing here checks that it falls in the 1 to 3 range named in the
     * comment.
     */
    private String comment_grade; //评价 1.差评 2.中评 3.好评

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public String getCryptonym() {
        return cryptonym;
    }

    public void setCryptonym(String cryptonym) {
        this.cryptonym = cryptonym;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommercial_nick_name() {
        return commercial_nick_name;
    }

    public void setCommercial_nick_name(String commercial_nick_name) {
        this.commercial_nick_name = commercial_nick_name;
    }

    public List<PictureItem> getPicture() {
        return picture;
    }

    public void setPicture(List<PictureItem> picture) {
        this.picture = picture;
    }

    public String getComment_grade() {
        return comment_grade;
    }

    public void setComment_grade(String comment_grade) {
        this.comment_grade = comment_grade;
    }
}
