/*
 * Object tree of nested weather data. The root holds an array of HeWeather5 entries, and each
 * entry carries Basic location info, a current reading, hourly and daily forecast arrays, and a
 * status string. Temperature, humidity and wind values are all Strings, so callers must parse any
 * numbers themselves. The nested classes only return their public fields through getters.
 */
package com.cyderia.data.module;

public class Weather {

	public HeWeather5[] heWeather5;

	/**
	 * Reads only index 0. The array must be non-null and hold at least one entry, or Java throws
	 * when this is indexed.
	 */
	public HeWeather5 getHeWeather5()  {
		return heWeather5[0];
	}


	public static class HeWeather5 {

		public Basic basic;

		/**
		 * Shares the HourlyWeather type with hourly_forecast, so the current reading has the same
		 * fields as one forecast hour.
		 */
		public HourlyWeather now;

		public HourlyWeather[] hourly_forecast;

		public DailyWeather[] daily_forecast;

		public String status;

		public Basic getBasic() {
			return basic;
		}

		public HourlyWeather getNow() {
			return now;
		}

		public HourlyWeather[] getHourlyForecast() {
			return hourly_forecast;
		}

		public DailyWeather[] getDailyForecast() {
			return daily_forecast;
		}

		public String getStatus() {
			return status;
		}
	}

	public static class Basic {

		public Update update;

		public Update getUpdate() {
			return update;
		}
	}

	public static class Update {

		public String loc;

		public String getLoc() {
			return loc;
		}
	}

	/**
	 * A daily forecast keeps its temperature as a Tmp max/min pair, while HourlyWeather uses a
	 * single tmp string.
	 */
	public static class DailyWeather {

		public String date;

		public Cond cond;

		public String hum;

		public Tmp tmp;

		public Wind wind;


		public String getDate() {
			return date;
		}

		public Cond getCond() {
			return cond;
		}

		public String getHum() {
			return hum;
		}

		public Tmp getTmp() {
			return tmp;
		}

		public Wind getWind() {
			return wind;
		}

	}

	public static class HourlyWeather {

		public String date;

		public String tmp;

		public Cond cond;

		public String hum;

		public Wind wind;


		public String getDate() {
			return date;
		}

		public Cond getCond() {
			return cond;
		}

		public String getHum() {
			return hum;
		}

		public String getTmp() {
			return tmp;
		}

		public Wind getWind() {
			return wind;
		}
	}

	/**
	 * Holds two code/text pairs: code with txt, and code_d with txt_d. Each getter returns one of
	 * the four as stored.
	 */
	public static class Cond {

		public String code;

		public String txt;

		public String code_d;

		public String txt_d;

		public String getCode() {
			return code;
		}

		public String getTxt() {
			return txt;
		}

		public String getCodeD() {
			return code_d;
		}

		public String getTxtD() {
			return txt_d;
		}
	}

	public static class Wind {

		public String dir;

		public String spd;

		public String sc;

		public String deg;

		public String getDeg() {
			return deg;
		}

		public String getDir() {
			return dir;
		}

		public String getSc() {
			return sc;
		}

		public String getSpd() {
			return spd;
		}
	}

	/**
	 * Daily maximum and minimum temperature, both left as strings.
	 */
	public static class Tmp {

		public String max;

		public String min;

		public String getMax() {
			return max;
		}

		public String getMin() {
			return min;
		}
	}

}
