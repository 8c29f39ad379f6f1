/*
 * Builds the body of a session verification request entirely in the constructor. It reads the app
 * credentials, then picks a payload shape from the user's login type: a UserLoginPayload for NONE,
 * GUEST and EMAIL, or a SocialLoginPayload for FACEBOOK and GOOGLE. It then stamps the current
 * epoch time in milliseconds and the device time zone as a GMT offset string. The two stamps are
 * final and set only here.
 */
package com.ralnofen.sso.model.entity;

import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.CredentialProvider;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * POJO to represent session verification payload
 *
 */

public class SessionPayload {

  private Object loginPayload;
  private final String timeZone;
  private final long timeStamp;

  /**
   * Parameterized Constructor to form request payload
   *
   * @param userDetails instance of UserDetails class
   */
  public SessionPayload(SSOModels.UserDetails userDetails) {
    // The guest user and guest password from these credentials go into every payload built below,
    // including the email and social ones.
    Credential credential = CredentialProvider.getCredential(AppContextHolder.getContext());
    switch (userDetails.getLoginType()) {
      // NONE and GUEST share one branch that sends null email and password, so only the guest
      // credentials identify the caller.
      case NONE:
      case GUEST:
        loginPayload =
            new UserLoginPayload(null, null, credential.getGuestUser(),
                credential.getGuestPassword(), UserExplicit.NO.getValue());
        break;
      case EMAIL:
        loginPayload =
            new UserLoginPayload(userDetails.getEmail(), userDetails.getPassword(),
                credential.getGuestUser(), credential.getGuestPassword(), UserExplicit.NO
                .getValue());
        break;
      case FACEBOOK:
        loginPayload =
            new SocialLoginPayload(
                LoginType.FACEBOOK.getValue(),
                userDetails.getPassword(),
                credential.getGuestUser(),
                credential.getGuestPassword(),
                UserExplicit.NO.getValue());
        break;
      case GOOGLE:
        loginPayload =
            new SocialLoginPayload(
                LoginType.GOOGLE.getValue(),
                userDetails.getPassword(),
                credential.getGuestUser(),
                credential.getGuestPassword(),
                UserExplicit.NO.getValue(),
                userDetails.getSubType());
        break;
      case DIGITS:
        break;
      default:
        break;
    }
    // Both stamps are taken after the switch, so they record when this instance was constructed.
    timeStamp = System.currentTimeMillis();
    timeZone = this.formatTimeZone();
  }

  /**
   * Formats time zone as GMT +/- hh:mm format
   *
   * @return formats system time zone as "GMT[+/-]hh:mm"
   */
  private String formatTimeZone() {
    TimeZone timeZone = TimeZone.getDefault();
    // The offset is taken for the current instant, so it includes daylight saving time when that
    // is in effect.
    int offsetInMillis = timeZone.getOffset(
        GregorianCalendar.getInstance(timeZone).getTimeInMillis());

    // Example: +5:30 is 19800000 ms, giving 5 hours and 330 % 60 = 30 minutes, so "05:30"; for
    // -3:30, integer division gives -3 and -30, and Math.abs turns them into "03:30".
    String extraZeroTime = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000),
        Math.abs((offsetInMillis / 60000) % 60));

    // The sign comes from the raw offset because the digits above are absolute, so -12600000
    // yields "GMT-03:30" and a zero offset yields "GMT+00:00".
    return "GMT".concat(offsetInMillis >= 0 ? "+" : "-").concat(extraZeroTime);
  }
}
