package com.dalmevex.mall.commercialapp.model;

import com.dalmevex.mall.commercialapp.business.ParamsUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

/**
 * One work-experience entry of the resume (ResumeModel.undergo).
 */
public class Undergo extends BaseModel {
    private String start_time; //开始时间
    private String end_time; //结束时间
    private String content; //经历内容

    /**
     * Request fields for saving the entry: empty texts are left out, and so is an id of 0, which
     * makes the server add a new entry.
     */
    public ParamsUtils getParams() {
        ParamsUtils paramsUtils = new ParamsUtils();
        if (StringUtils.isNoEmpty(start_time)) {
            paramsUtils.put("start_time", start_time);
        }
        if (StringUtils.isNoEmpty(end_time)) {
            paramsUtils.put("end_time", end_time);
        }
        if (StringUtils.isNoEmpty(content)) {
            paramsUtils.put("content", content);
        }
        if (getId() != 0) {
            paramsUtils.put("id", getId());
        }
        return paramsUtils;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
