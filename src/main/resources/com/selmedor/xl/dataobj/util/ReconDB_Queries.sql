# The queries the reconciliation data objects read by name (ReconHorizontalTableConfigUtils.getSQLQuery)
GET_OBJ_BY_SDKKEY=select obj.obj_name from obj obj, pkg pkg, tos tos where obj.obj_key = pkg.obj_key and pkg.pkg_key = tos.pkg_key and tos.sdk_key = ?
GET_OBJ_BY_OBJKEY=select obj_name, obj_trusted_source from obj where obj_key = ?
GET_ORF_BY_ORFKEY_IN_PRF=select orf.obj_key, orf.orf_fieldtype, orf.orf_parent_orf_key, orf.orf_fieldname, obj.obj_name from orf orf, obj obj where orf.obj_key = obj.obj_key and orf.orf_key = ?
GET_SDCLABEL_BY_SDCNAME_AND_VERSION=select sdc_label from sdc where sdc_name = ? and sdk_key = ? and sdc_version = ?
GET_SDK_BY_SDKKEY=select sdk_name, sdk_active_version from sdk where sdk_key = ?
GET_PRFORF_BY_PRFKEY=select orf.orf_fieldname, orf.orf_fieldtype, prf.prf_columnname, prf.sdk_key from prf prf, orf orf where prf.orf_key = orf.orf_key and prf.prf_key = ?
