/* Stand-in for the AMap route search's answer (see RouteSearch); the app asks for no such route. */
package com.amap.api.services.route;

public class RideRouteResult {
}
