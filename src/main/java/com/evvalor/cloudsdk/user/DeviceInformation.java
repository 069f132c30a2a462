/*
 * Device record that Jackson writes to and reads from the user devices endpoint, skipping unknown
 * JSON fields. Its identity rests on deviceId alone.
 */
package com.evvalor.cloudsdk.user;

import com.google.common.base.Objects;
import com.google.common.base.Strings;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceInformation {
  public String deviceId;
  public String description;
  public String hardwareType;
  public String platform;
  public String uaDeviceToken;
  public String uaAppId;
  public Boolean pushNotificationsEnabled;

  public enum Platform {
    ANDROID, IOS, WINRT
  }

  @Override
  public boolean equals(Object o) {
    // Records with the same deviceId are equal even when every other field differs, and two null
    // ids are equal too.
    return (o instanceof DeviceInformation && Objects.equal(deviceId, ((DeviceInformation) o).deviceId));
  }

  @Override
  public int hashCode() {
    // Null and empty ids hash alike, which keeps hashCode consistent with equals.
    return Strings.nullToEmpty(deviceId).hashCode();
  }

  public static class DeviceInformationList extends ArrayList<DeviceInformation> {
    private static final long serialVersionUID = 2179307239506429735L;

    /**
     * Linear scan; a null argument matches a device whose id is null.
     */
    public boolean containsId(String deviceId) {
      for (DeviceInformation device : this) {
        if (Objects.equal(device.deviceId, deviceId)) return true;
      }
      return false;
    }
  }
}
