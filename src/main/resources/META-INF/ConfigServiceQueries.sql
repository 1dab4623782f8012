# Lookup queries of the configuration service, read as properties (key = Constants.SqlScripts name).
GET_LKU_KEY=SELECT LKU_KEY FROM LKU WHERE LKU_TYPE_STRING_KEY=?
GET_LKV_VALUES=SELECT LKV_ENCODED, LKV_DECODED FROM LKV WHERE LKU_KEY=?
