/*
 * Empty model, in the separate models package, inheriting BaseModel's API and session.
 */
package com.s2s.fm.models

import com.s2s.fm.model.BaseModel

class MatchClockInfoModel : BaseModel() {

}
