package per.xjx.xand.part.map;

/**
 * Map facility that {@link per.xjx.xand.core.application.AppFacility} holds; no map is wired in.
 */
public interface IFacilityMap {
}
