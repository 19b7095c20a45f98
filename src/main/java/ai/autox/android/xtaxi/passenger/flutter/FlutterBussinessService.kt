/*
 * Joins the container, business-page and page services into one interface.
 */
package ai.autox.android.xtaxi.passenger.flutter

interface FlutterBussinessService : FlutterContainerService, FlutterBussinessPageService, FlutterPageService {

}
