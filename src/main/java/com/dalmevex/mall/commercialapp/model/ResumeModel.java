/*
 * Holds a merchant's resume: profession, salary, features, self-introduction, pictures, work
 * history and vehicles, plus identity fields. One shared instance lives in the public static
 * resumeModel. getInstance loads it from NurseApp's saved resume on first use, then on every call
 * overwrites name, id, sex, birthday and address from the current user. getResumeDate turns the
 * instance into a ParamsUtils request map and leaves out values still at their unset markers. The
 * list getters create empty lists on demand, so callers can add to them without a null check.
 */
package com.dalmevex.mall.commercialapp.model;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.business.ParamsUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ResumeModel extends BaseModel {
    //单例
    public static ResumeModel resumeModel;
    /**
     * 推荐人ID,填写推荐人的商户ID，非会员不填。
     */
    private long parent_id;

    /**
     *  收取中介费（广告费）
     */
    private String service_charges;

    /**
     * 商户id
     */
    private long commercial_id;
    /**
     * 真实姓名
     */
    private String real_name;
    /**
     * 性别
     */

    private int sex;
    /**
     * 生日
     */

    private String birthday;
    /**
     * 详细地址（格式：省市）
     */

    private String address;
    /**
     * 服务工作ID
     */
    private long profession_type_id;
    /**
     * 对应的服务工作
     */
    private String professionName;
    /**
     * 对应的服务单位
     */
    private String professionUnit;
    /**
     * 薪资
     */
    private String salary;
    /**
     * 商户的服务特色标识符，使用英文逗号,拼接
     */
    private String feature;
    /**
     * 能接待留学生0-否 1-是
     */

    private byte add_student = -1;
    /**
     * 能接受换班补贴0-否 1-是
     */

    private byte add_money = -1;
    /**
     * 自我评价
     */
    private String self_introduction;
    /**
     * 对应的图片集
     */
    private List<PictureItem> picture;
    /**
     * 对应的从业经历
     */
    private List<Undergo> undergo;
    /**
     * 对应的服务车辆
     */
    private List<CarModel> car_list;

    /**
     * The identity fields are rewritten on each call, so edits made to them through the setters
     * last only until the next getInstance; other fields such as salary persist on the shared
     * object.
     */
    public static ResumeModel getInstance() {

        // Loaded only once; later calls reuse the same object rather than rereading NurseApp's
        // saved resume.
        if (resumeModel == null) {
            resumeModel = NurseApp.getInstance().getResumeDate();
        }
        // The current user is read fresh on every call, so the identity fields always follow
        // whoever is current at that moment.
        CommercialModel commercialModel = NurseApp.getInstance().getCurrentUser();
        resumeModel.setReal_name(commercialModel.getCommercial_real_name());
        resumeModel.setCommercial_id(commercialModel.getId());
        resumeModel.setSex(commercialModel.getCommercial_sex());
        resumeModel.setBirthday(commercialModel.getBirthday());
        // Keeps the address up to the first 市, else the first 区, else the first 县, including that
        // character. For example, XX省YY市ZZ区 gives XX省YY市, and AA区BB县 gives AA区. When none of the
        // three appears, address keeps whatever value it had before.
        if (commercialModel.getCommercial_address().contains("市")) {

            // split takes a regex, but 市, 区 and 县 are not special characters, so they match
            // literally; an address that begins with the character yields just that character.
            resumeModel.setAddress(commercialModel.getCommercial_address().split("市")[0] + "市");
        } else if (commercialModel.getCommercial_address().contains("区")) {

            resumeModel.setAddress(commercialModel.getCommercial_address().split("区")[0] + "区");

        } else if (commercialModel.getCommercial_address().contains("县")) {

            resumeModel.setAddress(commercialModel.getCommercial_address().split("县")[0] + "县");

        }
        return resumeModel;
    }

    /**
     * Each key is added only when its field differs from its unset marker: 0 for the ids, -1 for
     * add_student and add_money, and null or empty for the strings. parent_id, sex, birthday,
     * address, professionName, professionUnit and the three lists are not put into the map.
     */
    public ParamsUtils getResumeDate() {
        ParamsUtils params = new ParamsUtils();

        if (this.getId() != 0L) {
            params.put("id", this.getId());
        }
        if (commercial_id != 0L) {
            params.put("commercial_id", commercial_id);
        }
        if (profession_type_id != 0L) {
            params.put("profession_type_id", profession_type_id);
        }
        if (StringUtils.isNoEmpty(salary)) {
            params.put("salary", salary);
        }
        // -1 is the field default and marks the question as unanswered, so an explicit 0 is still
        // sent: add_student set to 0 puts add_student=0, while the default -1 puts nothing.
        if (add_student != -1) {
            params.put("add_student", add_student);
        }
        if (add_money != -1) {
            params.put("add_money", add_money);
        }
        if (StringUtils.isNoEmpty(self_introduction)) {
            params.put("self_introduction", self_introduction);
        }
        if (picture != null && picture.size() > 0) {
        }
        if (StringUtils.isNoEmpty(real_name)) {
            params.put("real_name", real_name);
        }
        if (StringUtils.isNoEmpty(service_charges)) {
            params.put("service_charges", service_charges);
        }
        if (StringUtils.isNoEmpty(feature)) {
            params.put("feature", feature);
        }

        return params;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public String getService_charges() {
        return service_charges;
    }

    public void setService_charges(String service_charges) {
        this.service_charges = service_charges;
    }

    public long getCommercial_id() {
        return commercial_id;
    }

    public void setCommercial_id(long commercial_id) {
        this.commercial_id = commercial_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getProfession_type_id() {
        return profession_type_id;
    }

    public void setProfession_type_id(long profession_type_id) {
        this.profession_type_id = profession_type_id;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public byte getAdd_student() {
        return add_student;
    }

    public void setAdd_student(byte add_student) {
        this.add_student = add_student;
    }

    public byte getAdd_money() {
        return add_money;
    }

    public void setAdd_money(byte add_money) {
        this.add_money = add_money;
    }

    public String getSelf_introduction() {
        return self_introduction;
    }

    public void setSelf_introduction(String self_introduction) {
        this.self_introduction = self_introduction;
    }

    /**
     * Creates and stores an empty list on first access, so the returned list is the live field and
     * additions through it stay on the model; setPicture(null) makes the next call create a new
     * list.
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

    /**
     * Same lazy creation as getPicture.
     */
    public List<Undergo> getUndergo() {
        if (undergo == null) {
            undergo = new ArrayList<>();

        }
        return undergo;
    }

    public void setUndergo(List<Undergo> undergo) {
        this.undergo = undergo;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getProfessionUnit() {
        return professionUnit;
    }

    public void setProfessionUnit(String professionUnit) {
        this.professionUnit = professionUnit;
    }

    /**
     * Same lazy creation as getPicture.
     */
    public List<CarModel> getCar_list() {
        if (car_list == null) {
            car_list = new ArrayList<>();
        }
        return car_list;
    }

    public void setCar_list(List<CarModel> car_list) {
        this.car_list = car_list;
    }


}
