package com.qw.soul;

public final class R {
  private R() {
  }

  public static final class string {
    public static final int permission_calender = 2131755238;
    public static final int permission_call = 2131755239;
    public static final int permission_camera = 2131755240;
    public static final int permission_contact = 2131755241;
    public static final int permission_jump_failed = 2131755242;
    public static final int permission_location = 2131755243;
    public static final int permission_microphone = 2131755244;
    public static final int permission_phone_status = 2131755245;
    public static final int permission_sensor = 2131755247;
    public static final int permission_sms = 2131755248;
    public static final int permission_storage = 2131755249;
    public static final int permission_undefined = 2131755250;

    private string() {
    }
  }
}
