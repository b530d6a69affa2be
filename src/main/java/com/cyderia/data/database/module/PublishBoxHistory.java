/*
 * Holds one publish-box history entry as a plain serializable value: type codes and addresses for
 * pickup, origin and destination, load and freight text with units, a remark, two flags, and the
 * published content with its hash, publish time and state. Constructors and accessors only copy
 * references in and out, with no checks, so any field, id included, may be null. The full
 * constructor takes its values in the same order the fields are declared. The state field's
 * comment points to PublishState, whose codes are 0 publishing, 1 done and 2 deleted.
 */
package com.cyderia.data.database.module;

import java.io.Serializable;

/**
 * 发布历史记录
 */
public class PublishBoxHistory implements Serializable {
    /**
     * Wrapper Long so an entry that has not been stored yet can carry a null id. The one-argument
     * constructor sets only this field and leaves all others null.
     */
    private Long id;
    
    /**
     * cat, take, from and to are Integer codes kept apart from their address strings, so a code
     * and its address can be set independently and either may be null.
     */
    private Integer cat;                            // 发布类型
    private Integer take;                           // 取货类型
    private String takeAddress;                     // 取货地址
    private Integer from;                           // 出发地类型
    private String fromAddress;                     // 出发地址
    private Integer to;                             // 目的地类型
    private String toAddress;                       // 目的地址
    /**
     * Load time, sub-time, load and freight are kept as text, so this class imposes no date or
     * number format. Each amount is paired with a separate unit string.
     */
    private String loadTime;                        // 装货时间
    private String loadSubTime;                     // 装货分时段
    private String box;                             // 箱型
    private String load;                            // 装载
    private String loadUnit;                        // 装载单位
    private String freight;                         // 运费
    private String freightUnit;                     // 运费单位
    private String remark;                          // 备注
    /**
     * Boolean wrappers allow null as a third value besides true and false. Unboxing a null from
     * getIsAuto or getIsOften into a boolean throws NullPointerException.
     */
    private Boolean isAuto;                         // 是否自动
    private Boolean isOften;                        // 是否经常
    private Long putTime;                           // 发布时间
    private String content;                         // 发布内容
    /**
     * Nothing in this class computes hash from content. setContent leaves hash unchanged, so
     * keeping the two consistent falls to the caller.
     */
    private Integer hash;                           // 发布内容Hash值
    private Integer state;                          // 发布状态，见 PublishState
    /**
     * Leaves every field null; values are filled in afterwards through the setters.
     */
    public PublishBoxHistory() {
    }
    public PublishBoxHistory(Long id) {
        this.id = id;
    }
    /**
     * Parameter order mirrors field order. Because from and to, and fromAddress and toAddress,
     * share types, swapping them still compiles and silently stores a reversed route.
     */
    public PublishBoxHistory(Long id, Integer cat, Integer take, String takeAddress,
            Integer from, String fromAddress, Integer to, String toAddress,
            String loadTime, String loadSubTime, String box, String load,
            String loadUnit, String freight, String freightUnit, String remark,
            Boolean isAuto, Boolean isOften, Long putTime, String content,
            Integer hash, Integer state) {
        this.id = id;
        this.cat = cat;
        this.take = take;
        this.takeAddress = takeAddress;
        this.from = from;
        this.fromAddress = fromAddress;
        this.to = to;
        this.toAddress = toAddress;
        this.loadTime = loadTime;
        this.loadSubTime = loadSubTime;
        this.box = box;
        this.load = load;
        this.loadUnit = loadUnit;
        this.freight = freight;
        this.freightUnit = freightUnit;
        this.remark = remark;
        this.isAuto = isAuto;
        this.isOften = isOften;
        this.putTime = putTime;
        this.content = content;
        this.hash = hash;
        this.state = state;
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Integer getCat() {
        return this.cat;
    }
    public void setCat(Integer cat) {
        this.cat = cat;
    }
    public Integer getTake() {
        return this.take;
    }
    public void setTake(Integer take) {
        this.take = take;
    }
    public String getTakeAddress() {
        return this.takeAddress;
    }
    public void setTakeAddress(String takeAddress) {
        this.takeAddress = takeAddress;
    }
    public Integer getFrom() {
        return this.from;
    }
    public void setFrom(Integer from) {
        this.from = from;
    }
    public String getFromAddress() {
        return this.fromAddress;
    }
    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }
    public Integer getTo() {
        return this.to;
    }
    public void setTo(Integer to) {
        this.to = to;
    }
    public String getToAddress() {
        return this.toAddress;
    }
    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }
    public String getLoadTime() {
        return this.loadTime;
    }
    public void setLoadTime(String loadTime) {
        this.loadTime = loadTime;
    }
    public String getLoadSubTime() {
        return this.loadSubTime;
    }
    public void setLoadSubTime(String loadSubTime) {
        this.loadSubTime = loadSubTime;
    }
    public String getBox() {
        return this.box;
    }
    public void setBox(String box) {
        this.box = box;
    }
    public String getLoad() {
        return this.load;
    }
    public void setLoad(String load) {
        this.load = load;
    }
    public String getLoadUnit() {
        return this.loadUnit;
    }
    public void setLoadUnit(String loadUnit) {
        this.loadUnit = loadUnit;
    }
    public String getFreight() {
        return this.freight;
    }
    public void setFreight(String freight) {
        this.freight = freight;
    }
    public String getFreightUnit() {
        return this.freightUnit;
    }
    public void setFreightUnit(String freightUnit) {
        this.freightUnit = freightUnit;
    }
    public String getRemark() {
        return this.remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public Boolean getIsAuto() {
        return this.isAuto;
    }
    public void setIsAuto(Boolean isAuto) {
        this.isAuto = isAuto;
    }
    public Boolean getIsOften() {
        return this.isOften;
    }
    public void setIsOften(Boolean isOften) {
        this.isOften = isOften;
    }
    public Long getPutTime() {
        return this.putTime;
    }
    public void setPutTime(Long putTime) {
        this.putTime = putTime;
    }
    public String getContent() {
        return this.content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public Integer getHash() {
        return this.hash;
    }
    public void setHash(Integer hash) {
        this.hash = hash;
    }
    public Integer getState() {
        return this.state;
    }
    /**
     * Any Integer is accepted, including null or values other than the three PublishState codes.
     */
    public void setState(Integer state) {
        this.state = state;
    }
}
