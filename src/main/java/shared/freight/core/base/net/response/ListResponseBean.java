package shared.freight.core.base.net.response;

/**
 * A page of a list: the answer's fields plus the row counts, recordsTotal before and
 * recordsFiltered after the search's filters.
 */
public class ListResponseBean<T> extends ApiResponse<T> {

    public int recordsTotal;
    public int recordsFiltered;

    public int getRecordsFiltered() {
        return recordsFiltered;
    }
}
