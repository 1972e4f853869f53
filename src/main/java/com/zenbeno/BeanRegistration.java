/*
 * Holds one registration record as plain text: guest details, party size, travel and stay times,
 * the hotel it belongs to, KYC state and link, a PDF path, and ids and timestamps. Each field is
 * reached only through its own getter and setter, with no checks, conversion or derived values.
 * Whatever a caller sets is what a later get returns, and a field that was never set reads as
 * null.
 */
package com.zenbeno;

public class BeanRegistration {

	/**
	 * Every field is a String, including counts, age and times, so parsing and format checks fall
	 * to whoever reads them.
	 */
	private String  address;
	/**
	 * Holds the adult count as text. A reader parsing it gets 2 from "2", but Integer.parseInt
	 * throws on null or on text such as "two".
	 */
	private  String adult_count;
	private  String age;
	/**
	 * Check-in and check-out are stored as given, with no format enforced and no check that
	 * check-out comes after check-in.
	 */
	private  String checkin_time;
	private String checkout_time;
	private  String coming_from;
	private  String created_at;
	private  String going_to;
	private String hotel_address ;
	private String hotel_city ;
	/**
	 * The hotel's id and its details sit side by side as separate strings, and nothing here keeps
	 * them consistent with each other.
	 */
	private String hotel_id;
	private String hotel_mobile_number ;
	private String hotel_name ;
	private String hotel_pincode;
	/**
	 * Both id and user_id are kept, but neither is used for equality. The class does not override
	 * equals or hashCode, so two beans with the same id compare unequal.
	 */
	private String id;
	private String kids_count ;
	private String kyc_link;
	private String kyc_status;
	/**
	 * The coordinate is one string, so any split into latitude and longitude has to happen where
	 * it is read.
	 */
	private String location_cordinate;
	private String mobile_no ;
	private String name;
	private String pdf_path ;
	private String registration_token ;
	private String room_no ;
	private String updated_at ;
	private String user_id;


    /**
     * Accessors keep the fields' underscore spelling, as in getAdult_count for adult_count, so a
     * field and its pair of methods must be renamed together to stay matched.
     */
    public String getAddress ()
    {
        return address;
    }

    public void setAddress (String address)
    {
        this.address = address;
    }

    public String getAdult_count ()
    {
        return adult_count;
    }

    public void setAdult_count (String adult_count)
    {
        this.adult_count = adult_count;
    }

    public String getAge ()
    {
        return age;
    }

    public void setAge (String age)
    {
        this.age = age;
    }

    public String getCheckin_time ()
    {
        return checkin_time;
    }

    public void setCheckin_time (String checkin_time)
    {
        this.checkin_time = checkin_time;
    }

    public String getCheckout_time ()
    {
        return checkout_time;
    }

    public void setCheckout_time (String checkout_time)
    {
        this.checkout_time = checkout_time;
    }

    public String getComing_from ()
    {
        return coming_from;
    }

    public void setComing_from (String coming_from)
    {
        this.coming_from = coming_from;
    }

    public String getCreated_at ()
    {
        return created_at;
    }

    public void setCreated_at (String created_at)
    {
        this.created_at = created_at;
    }

    public String getGoing_to ()
    {
        return going_to;
    }

    public void setGoing_to (String going_to)
    {
        this.going_to = going_to;
    }

    public String getHotel_address ()
    {
        return hotel_address;
    }

    public void setHotel_address (String hotel_address)
    {
        this.hotel_address = hotel_address;
    }

    public String getHotel_city ()
    {
        return hotel_city;
    }

    public void setHotel_city (String hotel_city)
    {
        this.hotel_city = hotel_city;
    }

    public String getHotel_id ()
    {
        return hotel_id;
    }

    public void setHotel_id (String hotel_id)
    {
        this.hotel_id = hotel_id;
    }

    public String getHotel_mobile_number ()
    {
        return hotel_mobile_number;
    }

    public void setHotel_mobile_number (String hotel_mobile_number)
    {
        this.hotel_mobile_number = hotel_mobile_number;
    }

    public String getHotel_name ()
    {
        return hotel_name;
    }

    public void setHotel_name (String hotel_name)
    {
        this.hotel_name = hotel_name;
    }

    public String getHotel_pincode ()
    {
        return hotel_pincode;
    }

    public void setHotel_pincode (String hotel_pincode)
    {
        this.hotel_pincode = hotel_pincode;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    /**
     * Kids count is text like adult_count and needs the same care when parsed, since it may be
     * null or non-numeric.
     */
    public String getKids_count ()
    {
        return kids_count;
    }

    public void setKids_count (String kids_count)
    {
        this.kids_count = kids_count;
    }

    public String getKyc_link ()
    {
        return kyc_link;
    }

    public void setKyc_link (String kyc_link)
    {
        this.kyc_link = kyc_link;
    }

    public String getKyc_status ()
    {
        return kyc_status;
    }

    public void setKyc_status (String kyc_status)
    {
        this.kyc_status = kyc_status;
    }

    public String getLocation_cordinate ()
    {
        return location_cordinate;
    }

    public void setLocation_cordinate (String location_cordinate)
    {
        this.location_cordinate = location_cordinate;
    }

    public String getMobile_no ()
    {
        return mobile_no;
    }

    public void setMobile_no (String mobile_no)
    {
        this.mobile_no = mobile_no;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getPdf_path ()
    {
        return pdf_path;
    }

    public void setPdf_path (String pdf_path)
    {
        this.pdf_path = pdf_path;
    }

    public String getRegistration_token ()
    {
        return registration_token;
    }

    public void setRegistration_token (String registration_token)
    {
        this.registration_token = registration_token;
    }

    public String getRoom_no ()
    {
        return room_no;
    }

    public void setRoom_no (String room_no)
    {
        this.room_no = room_no;
    }

    public String getUpdated_at ()
    {
        return updated_at;
    }

    public void setUpdated_at (String updated_at)
    {
        this.updated_at = updated_at;
    }

    public String getUser_id ()
    {
        return user_id;
    }

    /**
     * Like every setter here, stores the value it receives, null included, without rejecting or
     * trimming it.
     */
    public void setUser_id (String user_id)
    {
        this.user_id = user_id;
    }
}
