/*
 * Empty model that only inherits BaseModel's lazily resolved API and session.
 */
package com.s2s.fm.model

class BuyLicenceModel : BaseModel() {

}
