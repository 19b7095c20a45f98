/*
 * Shows a map screen where the passenger confirms a point by moving the map under a fixed
 * selection marker; the companion factories build this class only when CountryUtils.isUs() is true
 * and otherwise delegate to MapPickConfirmSheetFragmentCN. The fragment hosts a map view from
 * MapService, forwards its own lifecycle to that map, and shares gesture, marker and binding with
 * ConfirmFragmentCommonControl. Once layout is measured it centers the selection point above the
 * bottom panel, then creates OperateLaneControl, whose result callback sets the enable flag and
 * updates tip and text. The confirm button then opens the call page or returns to home.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm

import ai.autox.android.xtaxi.core.livedata.ValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.permission.PermissionUtils
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.taxi.SearchBean
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessPageService
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.flutter.FlutterContainerAnimationUtils
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.ConfirmFragmentCommonControl
import ai.autox.android.xtaxi.passenger.order.control.manager.OperateLaneControl
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentConfirmBinding
import ai.autox.android.xtaxi.passenger.order.internalapi.SignInterfaceForConfirmFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.CallXTaxiSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.HomeSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.StatusBarColorUtils

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels

class MapPickConfirmSheetFragment : BaseFragment(), SignInterfaceForConfirmFragment {
	companion object {
		/**
		 * The return type is BaseFragment because the non-US branch yields a different class, so
		 * callers must not assume this type.
		 */
		fun newInstance(actionType: Int, pointPoi: SearchBean): BaseFragment = if (CountryUtils.isUs()) {
			MapPickConfirmSheetFragment().apply {
				arguments = Bundle().apply {
					putInt("action_type", actionType)
					putParcelable("point_poi_key", pointPoi)
				}
			}
		} else {
			MapPickConfirmSheetFragmentCN.newInstance(actionType, pointPoi)
		}

		/**
		 * The US branch casts, so the fragment passed in must come from newInstance under the same
		 * country result or the cast throws; the keys must match those read in onNewArguments.
		 */
		fun resetArgument(fragment: BaseFragment, actionType: Int, pointPoi: SearchBean) {
			if (CountryUtils.isUs()) {
				(fragment as MapPickConfirmSheetFragment).arguments = Bundle().apply {
					putInt("action_type", actionType)
					putParcelable("point_poi_key", pointPoi)
				}
			} else {
				MapPickConfirmSheetFragmentCN.resetArgument(fragment, actionType, pointPoi)
			}
		}

		private const val FRAGMENT_NAME = "MapPickConfirmSheetFragment"
	}

	override fun getFragmentName(): String = FRAGMENT_NAME

	lateinit var pointPoi: SearchBean
	/**
	 * Read once when mapViewController is first created, so later changes do not reach that
	 * controller.
	 */
	var pointType = Constants.END
	/**
	 * Set by the OperateLaneControl callback to true only for a non-null result; the confirm
	 * button proceeds only while it is true.
	 */
	var enable = false

	private var actionType = 0

	private var operateLaneControl: OperateLaneControl? = null

	private lateinit var flutterBussinessSesrvice: FlutterBussinessService

	/**
	 * The same binding instance is returned from inflateView and handed to
	 * ConfirmFragmentCommonControl.
	 */
	private val binding by lazy(LazyThreadSafetyMode.NONE) {
		FragmentConfirmBinding.inflate(basicContext.layoutInflater)
	}

	private val mainViewModel by activityViewModels<MainViewModel>()

	private val currentOrderControl: CurrrentOrderService by lazy {
		ServiceManager.getInstance().getService(OrderService::class.java).getCurretOrderControl(
			basicContext
		)
	}

	private val mapViewService by lazy(LazyThreadSafetyMode.NONE) {
		ServiceManager.getInstance().getService(MapService::class.java).getMapViewService(
			basicContext
		)
	}

	/**
	 * Created on first access using the pointType current at that moment.
	 */
	private val mapViewController by lazy(LazyThreadSafetyMode.NONE) {
		mapViewService.initConfirmFragmentControl(pointType).apply {
			setLocationEnable(true, true)
		}
	}

	/**
	 * First access also forces creation of mapViewController and binding, which happens as early
	 * as onNewArguments.
	 */
	internal val confirmFragmentCommonControl by lazy(LazyThreadSafetyMode.NONE) {
		ConfirmFragmentCommonControl(
			this, mapViewController.gestureType(), mapViewController.poiMarker(), binding
		)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The host context must implement FlutterBussinessService, otherwise this cast throws
		// during attach.
		flutterBussinessSesrvice = context as FlutterBussinessService
	}

	/**
	 * Both messages are registered under this fragment's name; showLocationTip later shows or
	 * dismisses the second one by its string id.
	 */
	private fun registerTipMsg() {
		mainViewModel.tipManager.registerMsg(
			FRAGMENT_NAME,
			R.string.tip_path_color,
			0
		)
		mainViewModel.tipManager.registerMsg(
			FRAGMENT_NAME,
			R.string.share_location_better_pickups,
			1
		)
	}

	override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View = binding.root

	override fun onNewBundle(args: Bundle?) {
		super.onNewBundle(args)

		// Re-centers and moves the marker to whatever pointPoi currently holds.
		initMapCenterPoint {
			mapViewController.moveSelectPoint(StationInfo(pointPoi.lat, pointPoi.lon, ""), isAnimation = true)
		}
	}

	override fun onNewArguments() {
		// getInt returns 0 when the key is missing; -1 is used only when arguments itself is null.
		actionType = arguments?.getInt("action_type") ?: -1
		// Throws if arguments is null or the key is absent, since null cannot be cast to
		// SearchBean.
		pointPoi = arguments?.get("point_poi_key") as SearchBean
		confirmFragmentCommonControl.onNewIntent()
	}

	/**
	 * Tips are registered before anything can show them, and initView adds the map view before
	 * initMapViewController calls the map's onCreate.
	 */
	override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
		registerTipMsg()
		initView()
		initListener()
		initObserver()

		initMapViewController(savedInstanceState)
	}

	// Centers the selection point in the map area above the bottom panel once the layout is measured
	private fun initMapCenterPoint(callback: (() -> Unit)? = null) {
		// Posting defers the measurement until after layout so the heights are not zero; for
		// example a root of 2000, bottom panel of 600 and status bar of 80 give a center y of
		// (2000 - 600 - 80) / 2 = 660.
		binding.root.post {
			mapViewController.setPointToCenter(
				mapViewService.view.width / 2,
				(binding.root.height - binding.pageBottom.height - StatusBarColorUtils.statusBarHeight) / 2,
				callback
			)
		}
	}

	private fun initMapViewController(savedInstanceState: Bundle?) {
		mapViewService.mapLifeCycle.onCreate(savedInstanceState)
		initMapCenterPoint {
			// Created only inside the posted callback, so until it runs operateLaneControl is null
			// and a confirm click gets success false.
			operateLaneControl = OperateLaneControl(
				this,
				mapViewController,
				{ confirmFragmentCommonControl.updateTextOfFinding() },
				{
					enable = it != null
					confirmFragmentCommonControl.updateTipDisplay(it, pointPoi, pointType)
					confirmFragmentCommonControl.updateText(it)
				},
				pointType,
				currentOrderControl,
				mainViewModel
			)

			mapViewController.moveSelectPoint(
				StationInfo(pointPoi.lat, pointPoi.lon, ""), isAnimation = true
			)
		}
	}

	private fun initView() {
		binding.container.addView(
			mapViewService.view,
			FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		)

		confirmFragmentCommonControl.initView(2)
	}

	private fun initListener() {
		binding.pageBack.setOnDupClickListener {
			onBack()
		}

		binding.selectPosition.setOnDupClickListener {
			(flutterBussinessSesrvice as FlutterBussinessPageService).showSearchPage(
				11,
				pointType,
				startCityCode = currentOrderControl.getStartPointCityCode(),
				endCityCode = currentOrderControl.getEndPointCityCode()
			)
		}

		binding.confirmButton.setOnDupClickListener {
			// The auto-selected point is saved on every click, before the enable check
			val success = operateLaneControl?.saveAutoSelectPoint() == true
			if (enable && success) {
				// With both start and end set the order can be called directly; otherwise
				// HomeSheetFragment is started to complete the missing point.
				if (currentOrderControl.start.value != null && currentOrderControl.end.value != null) {
					goToCallPage()
				} else {
					start(
						HomeSheetFragment.newInstance(
							11,
							pointType
						),
						ISupportFragment.SINGLETASK
					)
				}
			}
		}

		// Continuous location is started on every click, but the map moves only when fine location
		// is granted and a last position already exists.
		binding.floatMyLocation.setOnDupClickListener {
			val locationService = ServiceManager.getInstance().getService(LocationService::class.java)
			locationService.startContinuousLocation()
			if (PermissionUtils.hasPermissions(basicContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
				val mLocation = locationService.getCurrentPosLiveData().value
				if (mLocation != null) {
					// The select tip is hidden at most once; the flag prevents repeated hide
					// calls.
					if (confirmFragmentCommonControl.isHideSelectTip.not()) {
						confirmFragmentCommonControl.isHideSelectTip = true
						confirmFragmentCommonControl.hideSelectTip()
					}
					mapViewController.moveSelectPoint(
						mLocation, isAnimation = true
					)
				}
			}
		}
	}

	private fun initObserver() {
		// Both this observer and the one below set the my-location button visibility, so whichever
		// value arrives last decides it.
		mainViewModel.locationServiceEnable.observe(
			viewLifecycleOwner,
			object : ValueChangeNotifyObserver<Boolean?>() {
				override fun onValueChange(value: Boolean?) {
					showLocationTip()
					updateMyLocationVisible(value)
				}
			})

		ServiceManager.getInstance().getService(LocationService::class.java).isSuccessOfLastLocation()
			.observe(viewLifecycleOwner, object : ValueChangeNotifyObserver<Boolean>() {
				override fun onValueChange(value: Boolean?) {
					updateMyLocationVisible(value)
				}
			})
	}

	private fun updateMyLocationVisible(visible: Boolean?) {
		// A null value leaves the visibility unchanged.
		visible?.apply {
			if (visible) {
				binding.floatMyLocation.visibility = View.VISIBLE
			} else {
				binding.floatMyLocation.visibility = View.GONE
			}
		}
	}

	private fun onBack() {
		pop()
	}

	/**
	 * Returning true consumes the back press after the fragment pops itself.
	 */
	override fun onBackPressedSupport(): Boolean {
		onBack()
		return true
	}

	private fun goToCallPage() {
		start(CallXTaxiSheetFragment.newInstance(3), ISupportFragment.SINGLETASK)
	}

	/**
	 * Only an entering fragment on an open transition is animated; every other case gets the empty
	 * animation.
	 */
	override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? = when {
		transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter -> FlutterContainerAnimationUtils.createEnterAnimation()
		else -> FlutterContainerAnimationUtils.createEmptyAnimation()
	}

	override fun onSupportVisible() {
		super.onSupportVisible()
		// Re-checked on each return to visibility because location may have been toggled while
		// another page was on top.
		showLocationTip()

		mapViewController.refreshZIndex("status_confirm_end")
	}

	private fun showLocationTip() {
		// When location is disabled the share-location tip is shown offset by dp_55, otherwise it
		// is dismissed.
		if (!PermissionUtils.getLocationEnable(basicContext)) {
			mainViewModel.tipManager.showTip(
				this, ResUtils.getDimen(R.dimen.dp_55), R.string.share_location_better_pickups
			)
		} else {
			mainViewModel.tipManager.dismiss(this, R.string.share_location_better_pickups)
		}
	}

	override fun onResume() {
		super.onResume()
		// Each map lifecycle call follows the fragment's own super call so the map tracks this
		// fragment's state.
		mapViewService.mapLifeCycle.onResume()
	}

	override fun onStart() {
		super.onStart()
		mapViewService.mapLifeCycle.onStart()
	}

	override fun onStop() {
		super.onStop()
		mapViewService.mapLifeCycle.onStop()
	}

	override fun onPause() {
		super.onPause()
		mapViewService.mapLifeCycle.onPause()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		mapViewService.mapLifeCycle.onSaveInstanceState(outState)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The map is destroyed with the view because its view was added into this fragment's
		// container; OperateLaneControl is released at the same time.
		mapViewService.mapLifeCycle.onDestroy()

		operateLaneControl?.onDestroy()
	}
}
