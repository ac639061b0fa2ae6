/*
 * Holds int constants for string resources, one field per message, such as error texts,
 * notification texts and button labels. Most fields get their value in the static block, and the
 * rest get it from an initializer on the declaration. Every value is a plain literal, with no
 * lookup or computation. All fields are public, static and final, so the values cannot change at
 * run time.
 */
package com.draratro.snei.np.android.account.core;

/**
 * String resource IDs.
 */
public final class ResourceIds {

    static {
        // Each blank final field below must be assigned here exactly once, or the class will not
        // compile. Writing a field by simple name before its declaration is legal because the
        // field is only assigned, not read. These fields are not constant expressions, so other
        // classes read them when this class is initialized rather than having the value copied in
        // when they compile.
        packagetype = 2131099680;
        app_name = 2131099648;
        msg_account_sync_instruction_only_one_account = 2131099649;
        msg_update_notification_ticker = 2131099678;
        msg_update_notification_title = 2131099679;
        msg_update_notification_text = 2131099677;
        msg_network_disconnected = 2131099669;
        msg_error = 2131099657;
        msg_error_wrong_idpw = 2131099668;
        msg_error_inactive_account = 2131099662;
        msg_error_close_netservice_npam = 2131099659;
        msg_error_congestion_netservice = 2131099660;
        msg_error_suspend_account = 2131099666;
        msg_error_cannot_use_application_from_now_on = 2131099658;
        msg_error_server_failure = 2131099665;
        msg_error_connection_failure = 2131099661;
        msg_error_password_not_valid_change_pls = 2131099664;
        msg_error_mandatory_update = 2131099663;
        msg_pls_wait = 2131099672;
        msg_terminate_notification_ticker = 2131099674;
        msg_terminate_notification_title = 2131099675;
        msg_terminate_notification_text = 2131099673;
        msg_common_starting_in_progress = 2131099656;
    }

    public static final int packagetype;

    public static final int app_name;

    /**
     * Fields with an initializer, like this one, are compile-time constants, so other classes get
     * the literal copied in when they compile; after changing such a value, every class that uses
     * it must be rebuilt to see the new number.
     */
    public static final int msg_common_ok_button = 2131099653;

    public static final int msg_common_qriocity = 2131099654;

    public static final int msg_account_sync_instruction_only_one_account;

    public static final int msg_update_notification_ticker;

    public static final int msg_update_notification_title;

    public static final int msg_update_notification_text;

    public static final int msg_network_settings = 2131099670;

    public static final int msg_network_disconnected;

    public static final int msg_update_btn = 2131099676;

    public static final int msg_common_cancel_button = 2131099651;

    public static final int msg_common_retry = 2131099655;
    
    public static final int msg_error;
    
    public static final int msg_error_wrong_idpw;
    
    public static final int msg_error_inactive_account;
    
    public static final int msg_error_close_netservice_npam;
    
    public static final int msg_error_congestion_netservice;
    
    public static final int msg_error_suspend_account;
    
    public static final int msg_error_cannot_use_application_from_now_on;
    
    public static final int msg_error_title = 2131099667;
    
    public static final int msg_error_server_failure;
    
    public static final int msg_error_connection_failure;
    
    public static final int msg_error_password_not_valid_change_pls;
    
    public static final int msg_common_more_info = 2131099652;
    
    public static final int msg_error_mandatory_update;
    
    public static final int msg_not_update_btn = 2131099671;
    
    public static final int msg_pls_wait;
    
    public static final int msg_app_name_account_manager_sync_service = 2131099650;
    
    public static final int msg_terminate_notification_ticker;
    
    public static final int msg_terminate_notification_title;
    
    public static final int msg_terminate_notification_text;
    
    public static final int msg_common_starting_in_progress;
    
}
