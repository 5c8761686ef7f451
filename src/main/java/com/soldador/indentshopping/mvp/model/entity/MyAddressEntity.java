package com.soldador.indentshopping.mvp.model.entity;

import java.util.List;

/**
 * The student's delivery addresses (delivery/list).
 */
public class MyAddressEntity {
    public List<ListBean> list;

    public static class ListBean {
        public int id;
        public String name;
        public String mobile;
        public String province;
        public String city;
        public String area;
        public String address;
        public int provinceId;
        public int cityId;
        public int areaId;
        /** 1: the default address. */
        public int systemDefault;
    }
}
