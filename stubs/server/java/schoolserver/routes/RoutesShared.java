package schoolserver.routes;

import schoolserver.Table;

/** Stand-in paths of the shared classes: the school years with their terms. */
public class RoutesShared implements Table.Part {
    @Override
    public void declare(Table t) {
        t.api("/school/basic/term/listAll").list("schoolYear", "schoolId");
    }
}
