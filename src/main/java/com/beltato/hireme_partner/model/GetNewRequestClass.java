/*
 * Holds one job's data as strings, written through setters by the reply parsers and read through
 * getters by the screens. It also holds three lists: images, customers and offers. Many accessors
 * use a Trip_ prefix while the fields use job_, so setTrip_status writes job_status and
 * getTrip_date reads job_date. UserData and the local JobOfferClass are inner, non-static classes.
 * Each of their instances is tied to the job that creates it, and a UserData is serialized
 * together with that job when the job is passed as an extra.
 */
package com.beltato.hireme_partner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One job as the job lists and job details read it from jobapi/newgetjobs, with its customer
 * (UserData) and the offers made on it (JobOfferClass). It travels between screens as a
 * Serializable extra.
 */
public class GetNewRequestClass implements Serializable {

    // the job's id: set by the parsers with setTrip_id, read by the screens with getJobId
    private String job_id;
    /**
     * Every String field stays null until its setter runs, and values are stored exactly as the
     * reply gives them, with no parsing or validation.
     */
    private String store_id;
    private String job_date;
    private String job_to_loc;
    private String job_pickup_time;
    private String job_drop_time;
    private String job_status;
    /**
     * The amount stays text here, so formatting or arithmetic is up to the reader.
     */
    private String job_pay_amount;
    private String job_pay_status;
    private String job_promo_amt;
    private String category_id;
    /**
     * The four actual pickup and drop coordinates are strings; a caller must parse them to doubles
     * before building a map position.
     */
    private String job_actual_pick_lat;
    private String job_actual_pick_lng;
    private String job_actual_drop_lat;
    private String job_actual_drop_lng;
    /**
     * Written by setReschedule, not by a setter named after the field.
     */
    private String is_reschedule;
    private String user_id;
    private String partner_id;
    private String cat_name;
    private String job_add_details;
    /**
     * Written by setForm_data.
     */
    private String job_form_data;
    private List<JobImage> jobImages;
    /**
     * Starts as an empty list, so getUserDataList does not return null unless
     * setUserDataList(null) is called.
     */
    private List<UserData> userDataList = new ArrayList<>();
    /**
     * Null until setJobOfferClassList runs. Inside this file, JobOfferClass resolves to the inner
     * subclass below, not to model.JobOfferClass.
     */
    private List<JobOfferClass> jobOfferClassList;

    /**
     * Returns the same field as getTrip_id, so either name reads the id set through setTrip_id.
     */
    public String getJobId() {
        return job_id;
    }

    public String getTrip_id() {
        return job_id;
    }

    public void setTrip_id(String job_id) {
        this.job_id = job_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getTrip_date() {
        return job_date;
    }

    public void setTrip_date(String job_date) {
        this.job_date = job_date;
    }

    public String getTrip_to_loc() {
        return job_to_loc;
    }

    public void setTrip_to_loc(String job_to_loc) {
        this.job_to_loc = job_to_loc;
    }

    public String getTrip_pickup_time() {
        return job_pickup_time;
    }

    public void setTrip_pickup_time(String job_pickup_time) {
        this.job_pickup_time = job_pickup_time;
    }

    public String getTrip_drop_time() {
        return job_drop_time;
    }

    public void setTrip_drop_time(String job_drop_time) {
        this.job_drop_time = job_drop_time;
    }

    public String getTrip_status() {
        return job_status;
    }

    public void setTrip_status(String job_status) {
        this.job_status = job_status;
    }

    public String getTrip_pay_amount() {
        return job_pay_amount;
    }

    public void setTrip_pay_amount(String job_pay_amount) {
        this.job_pay_amount = job_pay_amount;
    }

    /**
     * Reads job_pay_status.
     */
    public String getTrip_pay_status() {
        return job_pay_status;
    }

    public String getTrip_promo_amt() {
        return job_promo_amt;
    }

    public void setTrip_promo_amt(String job_promo_amt) {
        this.job_promo_amt = job_promo_amt;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setTrip_actual_pick_lat(String job_actual_pick_lat) {
        this.job_actual_pick_lat = job_actual_pick_lat;
    }

    public void setTrip_actual_pick_lng(String job_actual_pick_lng) {
        this.job_actual_pick_lng = job_actual_pick_lng;
    }

    public void setTrip_actual_drop_lat(String job_actual_drop_lat) {
        this.job_actual_drop_lat = job_actual_drop_lat;
    }

    public void setTrip_actual_drop_lng(String job_actual_drop_lng) {
        this.job_actual_drop_lng = job_actual_drop_lng;
    }

    public void setReschedule(String is_reschedule) {
        this.is_reschedule = is_reschedule;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getJob_add_details() {
        return job_add_details;
    }

    public void setJob_add_details(String job_add_details) {
        this.job_add_details = job_add_details;
    }

    public void setForm_data(String job_form_data) {
        this.job_form_data = job_form_data;
    }

    public void setJobImages(List<JobImage> jobImages) {
        this.jobImages = jobImages;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers change this job.
     */
    public List<UserData> getUserDataList() {
        return userDataList;
    }

    public void setUserDataList(List<UserData> userDataList) {
        this.userDataList = userDataList;
    }

    public List<JobOfferClass> getJobOfferClassList() {
        return jobOfferClassList;
    }

    public void setJobOfferClassList(List<JobOfferClass> jobOfferClassList) {
        this.jobOfferClassList = jobOfferClassList;
    }

    /**
     * The job's customer (the "User" object of the job).
     */
    public class UserData implements Serializable {

        /**
         * Like the job's own fields, these stay null until set and hold the reply's raw text.
         */
        private String user_id;
        private String api_key;
        private String group_id;
        private String username;
        private String u_fname;
        private String u_lname;
        private String u_email;
        private String u_phone;
        private String u_profile_image_path;
        private String u_device_type;
        private String u_device_token;
        private String fire_id;

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getApi_key() {
            return api_key;
        }

        public void setApi_key(String api_key) {
            this.api_key = api_key;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getU_fname() {
            return u_fname;
        }

        public void setU_fname(String u_fname) {
            this.u_fname = u_fname;
        }

        public String getU_lname() {
            return u_lname;
        }

        public void setU_lname(String u_lname) {
            this.u_lname = u_lname;
        }

        public void setU_email(String u_email) {
            this.u_email = u_email;
        }

        public String getU_phone() {
            return u_phone;
        }

        public void setU_phone(String u_phone) {
            this.u_phone = u_phone;
        }

        public String getU_profile_image_path() {
            return u_profile_image_path;
        }

        public void setU_profile_image_path(String u_profile_image_path) {
            this.u_profile_image_path = u_profile_image_path;
        }

        public String getU_device_type() {
            return u_device_type;
        }

        public void setU_device_type(String u_device_type) {
            this.u_device_type = u_device_type;
        }

        public String getU_device_token() {
            return u_device_token;
        }

        public void setU_device_token(String u_device_token) {
            this.u_device_token = u_device_token;
        }

        public String getFire_id() {
            return fire_id;
        }

        public void setFire_id(String fire_id) {
            this.fire_id = fire_id;
        }
    }

    /**
     * An offer made on the job: model.JobOfferClass, whose to_created / to_modified keys the job
     * replies name after the offer's jo_created / jo_modified.
     */
    public class JobOfferClass extends com.beltato.hireme_partner.model.JobOfferClass {

        public void setTo_created(String to_created) {
            setJo_created(to_created);
        }

        public void setTo_modified(String to_modified) {
            setJo_modified(to_modified);
        }
    }
}
