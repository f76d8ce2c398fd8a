/*
 * Holds the map and picture facility implementations reached through Application.getAppFacility.
 * Both stay null until their setters are called, because nothing here creates them.
 */
package per.xjx.xand.core.application;

import per.xjx.xand.part.map.IFacilityMap;
import per.xjx.xand.part.picture.IFacilityPicture;

public class AppFacility {
	
	/**
	 * 地图设施
	 */
	private IFacilityMap facilityMap;
	
	/**
	 * 图片设施
	 */
	private IFacilityPicture facilityPicture;

	/**
	 * @return 地图设施
	 */
	public IFacilityMap getFacilityMap() {
		return facilityMap;
	}

	/**
	 * @param facilityMap 地图设施
	 */
	public void setFacilityMap(IFacilityMap facilityMap) {
		this.facilityMap = facilityMap;
	}

	/**
	 * @return 图片设施
	 */
	public IFacilityPicture getFacilityPicture() {
		return facilityPicture;
	}

	/**
	 * @param facilityPicture 图片设施
	 */
	public void setFacilityPicture(IFacilityPicture facilityPicture) {
		this.facilityPicture = facilityPicture;
	}
	
}
