/*
 * One vehicle's id, category id, name, description and registration number, kept as strings and
 * filled one setter at a time.
 */
package com.beltato.hireme_partner.model;

/**
 * One vehicle of the car list reply (SingleObject.carNamesParseApi).
 */
public class CarActors {

    /**
     * Every field is null until its setter is called; values are kept as text, with no parsing.
     */
    private String carId;
    private String categoryId;
    private String carName;
    private String carDesc;
    private String carRegNo;

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCarDesc(String carDesc) {
        this.carDesc = carDesc;
    }

    public void setCarRegNo(String carRegNo) {
        this.carRegNo = carRegNo;
    }
}
