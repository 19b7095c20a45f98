/*
 * Returns a new QrcodeServiceHelper as the QrcodeService implementation on every
 * createImplInstance call, through the CreateFactoryAbility contract.
 */
package ai.autox.android.xtaxi.passenger.api.qrcode;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.qrcode.impl.QrcodeServiceHelper;

public final class QrcodeService_CreateFactory implements CreateFactoryAbility<QrcodeService> {
  @Override
  public final QrcodeService createImplInstance() {
    return new QrcodeServiceHelper();
  }
}
